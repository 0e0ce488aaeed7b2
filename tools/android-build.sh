#!/usr/bin/env bash
# Android side of the Maven build (called by pom.xml in generate-sources, with the build folder):
# the unpacked AARs' classes go into the output folder, one aapt run makes R for the app, its library
# and every AAR package with resources plus the resource package Robolectric loads, and the backend
# stand-in gets its certificate, trust store and hosts file.
set -euo pipefail
T=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res=(-S "$ROOT/src/main/res")
pkgs=com.android.library
for a in "$T"/aar/*.aar; do
  d="${a%.aar}/"
  if [ ! -f "$d.unpacked" ]; then
    unzip -qo "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qqo "$j" -d "$T/classes" -x 'META-INF/*' || true
    done
    touch "$d.unpacked"
  fi
  [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ] && res+=(-S "${d}res")
  if [ -s "$d"R.txt ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)"
  fi
done

rm -rf "$T/r.new" && mkdir -p "$T/r.new"
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -I "$FW" "${res[@]}" \
  --extra-packages "$pkgs" -J "$T/r.new" -F "$T/resources.ap_"
# Resource ids are inlined into the classes that use them: when R changes, those classes compile anew.
if ! diff -rq "$T/r.new" "$T/generated-sources/r" >/dev/null 2>&1; then
  rm -rf "$T/generated-sources/r" "$T/classes/com/mirelio" "$T/classes/com/android/library"
  mv "$T/r.new" "$T/generated-sources/r"
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.mirelio.business.manager2
PROPS

# The URLs in the code keep their host names; for the JVM that runs the app they point at this machine.
echo "127.0.0.1 localhost shop-api.example api.example shop-server.example" > "$T/hosts"
if [ ! -f "$T/shopserver.p12" ]; then
  keytool -genkeypair -alias shopserver -keyalg RSA -keysize 2048 -validity 3650 -dname CN=shop-api.example \
    -ext SAN=dns:shop-api.example,dns:api.example,dns:shop-server.example,dns:localhost \
    -keystore "$T/shopserver.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias shopserver -keystore "$T/shopserver.p12" -storepass changeit -file "$T/shopserver.crt" >/dev/null 2>&1
  rm -f "$T/trust.p12"
  keytool -importcert -noprompt -alias shopserver -file "$T/shopserver.crt" -keystore "$T/trust.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi

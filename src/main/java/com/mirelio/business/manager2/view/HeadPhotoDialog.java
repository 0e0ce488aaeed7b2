package com.mirelio.business.manager2.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.android.library.view.BaseButtomDialog;
import com.mirelio.business.manager2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bottom dialog to get a picture: "paizhao" takes one with the camera, "choice" picks one from the
 * gallery, "cancle" closes. The activity that shows it must hand its onActivityResult here; the
 * picture then goes to OnPhoto as a bitmap and a local file path.
 */
public class HeadPhotoDialog extends BaseButtomDialog {
    public static final int REQUEST_CAMERA = 3001;
    public static final int REQUEST_GALLERY = 3002;

    private final Context mContext;
    private OnPhoto mOnPhoto;
    /**
     * The file the camera writes to; kept until its result comes back.
     */
    private File mCameraFile;

    public HeadPhotoDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.photo;
    }

    @Override
    public void init() {
        findViewById(R.id.paizhao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                takePhoto();
            }
        });
        findViewById(R.id.choice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                pickPhoto();
            }
        });
        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setPhotoListener(OnPhoto onPhoto) {
        this.mOnPhoto = onPhoto;
    }

    private File photoDir() {
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private void takePhoto() {
        mCameraFile = new File(photoDir(), "head_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A file:// Uri may not leave the app (Android 7+): the camera writes through the app's FileProvider.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", mCameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity) mContext).startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Call from the activity's onActivityResult. Other request codes, cancelled results and
     * unreadable pictures are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        String path = null;
        if (requestCode == REQUEST_CAMERA) {
            if (mCameraFile != null) {
                path = mCameraFile.getAbsolutePath();
            }
        } else if (requestCode == REQUEST_GALLERY) {
            if (data != null && data.getData() != null) {
                path = pathOf(data.getData());
            }
        } else {
            return;
        }
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        if (!file.exists() || file.length() == 0) return;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (mOnPhoto != null) {
            mOnPhoto.Photo(bitmap, path);
        }
    }

    /**
     * A file:// Uri gives its path; any other Uri is copied into a file of its own first.
     */
    private String pathOf(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = mContext.getContentResolver();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        if (TextUtils.isEmpty(ext)) {
            ext = "jpg";
        }
        File out = new File(mContext.getCacheDir(), "head_" + System.currentTimeMillis() + "." + ext);
        InputStream in = null;
        OutputStream os = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) return null;
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (os != null) os.close();
            } catch (Exception ignored) {
            }
        }
    }

    public interface OnPhoto {
        void Photo(Bitmap bitmap, String path);
    }
}

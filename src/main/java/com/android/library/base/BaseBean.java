/*
 * Empty base type implementing Serializable, so subclasses inherit serializability.
 */
package com.android.library.base;

import java.io.Serializable;

public class BaseBean implements Serializable{
}

package com.mirovex.android.heartybit.ui.cropimage;

/**
 * One image of an IImageList.
 */
public interface IImage {
}

/*
 * A Glide module that asks Glide to prefer 32-bit ARGB_8888 bitmaps when decoding images;
 * registerComponents adds nothing, so Glide's own loaders stay in place.
 */
package com.mivorio.dev542273.app536320;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements GlideModule
{
    @Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide)
    {
    }
}

package com.norteren.dadedynasty.createView.fastimage;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Empty app module; its annotation makes Glide generate its API.
 */
@GlideModule
public final class FastImageGlideModule extends AppGlideModule {}

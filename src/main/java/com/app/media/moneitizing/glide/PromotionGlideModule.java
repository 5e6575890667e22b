package com.app.media.moneitizing.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module; Glide's annotation processor generates GlideApp from it, which the
 * promotion card loads its icons with.
 */
@GlideModule
public final class PromotionGlideModule extends AppGlideModule {
}

/*
 * Registers the app-wide Glide module through its annotation; it changes no default settings.
 */
package com.prisatia.player.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class PrisatiaModule extends AppGlideModule {
}

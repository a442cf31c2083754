package com.prisatia.player.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type GlideRequests keeps. It adds nothing to RequestOptions.
 */
public final class GlideOptions extends RequestOptions {

    public GlideOptions() {
    }
}

package com.mivorio.dev660614.app720290;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
	@Override
	public void a(GlideBuilder builder) {
		// Asks for ARGB_8888 decoding, four bytes per pixel, instead of lower-bit formats.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}

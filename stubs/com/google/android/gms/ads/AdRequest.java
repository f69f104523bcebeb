package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in for the ad SDK's request: it only carries what the builder was given. */
public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public Builder tagForChildDirectedTreatment(boolean childDirected) {
			return this;
		}

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}

/*
 * A Parcelable with no state: writeToParcel writes nothing and CREATOR builds a new instance
 * without reading, so writing and reading stay in step at zero bytes.
 */
package com.mivorio.dev542273.app536320;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
	@SuppressWarnings("UnusedDeclaration")
	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {

		@Override
		public final AudioItem createFromParcel(Parcel parcel) {
			return new AudioItem();
		}

		@Override
		public final AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	private AudioItem() {
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
	}
}

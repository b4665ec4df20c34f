/*
 * Key wrapping an arbitrary object: equals and hashCode delegate to that object, and the digest is
 * the object's toString encoded in Key.CHARSET.
 */
package app.signature;

import androidx.annotation.NonNull;

import app.option.Key;

import app.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
	private final Object object;

	public ObjectKey(@NonNull Object object) {
		super();
		Preconditions.checkNotNull(object);
		this.object = object;
	}

	@Override
	public void updateDigest(@NonNull MessageDigest messageDigest) {
		// Two keys whose objects are unequal but print the same text feed identical bytes into the
		// digest.
		messageDigest.update(object.toString().getBytes(Key.CHARSET));
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof ObjectKey) {
			ObjectKey other = (ObjectKey) o;
			return object.equals(other.object);
		}

		return false;
	}

	@Override
	public int hashCode() {
		return object.hashCode();
	}

	@Override
	public String toString() {
		return "ObjectKey{object=" + object + "}";
	}
}

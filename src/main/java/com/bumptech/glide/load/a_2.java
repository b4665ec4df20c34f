package com.bumptech.glide.load;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Utility methods for dealing with {@link ImageHeaderParser ImageHeaderParsers}.
 *
 * @see #a(ArrayPool, InputStream, List)
 * @see #b(List, ParcelFileDescriptorRewinder, ArrayPool)
 * @see #c(ArrayPool, InputStream, List)
 * @see #d(List, ParcelFileDescriptorRewinder, ArrayPool)
 */
public final class a_2 {
  /**
   * Upper bound on bytes buffered between mark and reset, so every parser can rewind to the same
   * start; a parser reading past this many bytes breaks the reset for the parsers after it.
   */
  private static final int MARK_LIMIT_BYTES = 5 * 1024 * 1024;

  /**
   * Returns the orientation for the image from the first parser able to decode it.
   *
   * @param parsers The list of {@link ImageHeaderParser ImageHeaderParsers} to use.
   * @param is An {@link InputStream} to pass to the parsers.
   * @param byteArrayPool A pool to retrieve byte arrays from to avoid allocating byte arrays during
   * parsing.
   */
  public static int a(@NonNull ArrayPool byteArrayPool,
      @Nullable InputStream is, @NonNull List<ImageHeaderParser> parsers)
      throws IOException {
    if (is == null) {
      return -1;
    }

    // Streams without mark support are wrapped in a buffering stream backed by the pool, so reset
    // works below.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // Marked once before the loop, so each parser starts reading from the same position.
    is.mark(MARK_LIMIT_BYTES);

    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      final int orientation;
      try {
        orientation = parser.getOrientation(is, byteArrayPool);
      } finally {
        // Reset runs even when a parser throws, so the stream is rewound before the exception
        // leaves this method.
        is.reset();
      }

      // -1 means this parser could not tell; the next parser is tried, and the first other value
      // is returned.
      if (orientation != -1) {
        return orientation;
      }
    }

    return -1;
  }

  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  public static int b(@NonNull List<ImageHeaderParser> parsers, @NonNull ParcelFileDescriptorRewinder imageFileDescriptor,
      @NonNull ArrayPool byteArrayPool) throws IOException {
    // Each parser gets a fresh stream over the same descriptor, since no mark or reset is used
    // across parsers here.
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      InputStream is = null;
      try {
        is = new RecyclableBufferedInputStream(
            new FileInputStream(imageFileDescriptor.rewindAndGet().getFileDescriptor()), byteArrayPool);
        int orientation = parser.getOrientation(is, byteArrayPool);
        if (orientation != -1) {
          return orientation;
        }
      } finally {
        if (is != null) {
          try {
            // Close failures are ignored so they cannot hide the result or an exception from the
            // parser.
            is.close();
          } catch (IOException e) {
            // Ignored.
          }
        }
        // Called again after every attempt, whether it returned, failed or threw.
        imageFileDescriptor.rewindAndGet();
      }
    }

    return -1;
  }

  @NonNull
  public static ImageHeaderParser.ImageType c(@NonNull ArrayPool byteArrayPool,
      @Nullable InputStream is, @NonNull List<ImageHeaderParser> parsers) throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    // Same mark and reset scheme as the orientation lookup: one mark, rewound after every parser.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    is.mark(MARK_LIMIT_BYTES);

    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      final ImageHeaderParser.ImageType type;
      try {
        type = parser.getType(is);
      } finally {
        is.reset();
      }

      // UNKNOWN moves on to the next parser; an empty list or all-UNKNOWN results give UNKNOWN.
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  @NonNull
  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  public static ImageHeaderParser.ImageType d(@NonNull List<ImageHeaderParser> parsers,
      @NonNull ParcelFileDescriptorRewinder imageFileDescriptor, @NonNull ArrayPool byteArrayPool)
      throws IOException {
    // As in the descriptor orientation lookup, one new stream per parser, closed in finally.
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      InputStream is = null;
      try {
        is = new RecyclableBufferedInputStream(
            new FileInputStream(imageFileDescriptor.rewindAndGet().getFileDescriptor()), byteArrayPool);
        ImageHeaderParser.ImageType type = parser.getType(is);
        if (type != ImageHeaderParser.ImageType.UNKNOWN) {
          return type;
        }
      } finally {
        if (is != null) {
          try {
            is.close();
          } catch (IOException e) {
            // Ignored.
          }
        }
        imageFileDescriptor.rewindAndGet();
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }
}

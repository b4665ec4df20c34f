package com.taboola.android.homepage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the news SDK's home page status marker: an int status (-1 none, 0 and up from the config). */
@Retention(RetentionPolicy.SOURCE)
public @interface HOME_PAGE_STATUS {
}

/*
 * Names the backend's file-access contract as Files, adding nothing to it.
 */
package app.backend;

import platform.Files;

public interface GameApplication extends Files {
}

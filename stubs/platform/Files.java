/*
 * Stand-in for the renamed game engine's file module (libGDX's Files, trimmed): internal (asset)
 * and external handles and the two storage paths. app.backend.FileResolver implements it.
 */
package platform;

import files.BaseFileHandle;

public interface Files {
    BaseFileHandle internalHandle(String path);

    BaseFileHandle externalHandle(String path);

    String getExternalPath();

    String getInternalPath();
}

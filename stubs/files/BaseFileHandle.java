/*
 * Stand-in for the renamed game engine's file handle (libGDX's FileHandle, trimmed): a path and a
 * type (1 classpath, 2 internal, 3 external, 4 absolute, 5 local). External paths are relative to
 * the current Files' external path. Subclasses read internal files from the assets.
 */
package files;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.utils.GdxRuntimeException;

import core.Globals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BaseFileHandle {
    protected File file;
    protected int type;

    public BaseFileHandle(String fileName, int type) {
        this(new File(fileName), type);
    }

    public BaseFileHandle(File file, int type) {
        this.file = file;
        this.type = type;
    }

    public BaseFileHandle child(String name) {
        return new BaseFileHandle(file.getPath().isEmpty() ? new File(name) : new File(file, name), type);
    }

    public String path() {
        return file.getPath().replace('\\', '/');
    }

    public File file() {
        if (type == 3) return new File(Globals.files.getExternalPath(), file.getPath());
        return file;
    }

    public long length() {
        return file().length();
    }

    public InputStream read() {
        try {
            if (type == 1) {
                InputStream in = BaseFileHandle.class.getResourceAsStream("/" + path());
                if (in == null) throw new IOException("not found");
                return in;
            }
            return new FileInputStream(file());
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading file: " + file + " (" + FileType.values()[type - 1] + ")", e);
        }
    }

    /** The whole file as UTF-8 text. */
    public String readString() {
        try (InputStream in = read()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading file: " + file, e);
        }
    }

    @Override
    public String toString() {
        return path();
    }
}

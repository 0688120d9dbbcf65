package cd.acredit.app.update;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 热更新：安装已下载的 bundle 更新包
 */
public class HotUpdate {

    /**
     * A downloaded update waits as file/update.zip, its entries relative to file/res/. They are
     * unpacked there, replacing the files they name, and the zip is then deleted.
     */
    public static void checkBundle(Context context) {
        File dir = new File("/data/data/" + context.getPackageName() + "/file");
        File zip = new File(dir, "update.zip");
        if (!zip.exists()) {
            return;
        }
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(dir, "res/" + entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            zip.delete();
        } catch (IOException e) {
            Log.e("HotUpdate", "update not installed", e);
        }
    }
}

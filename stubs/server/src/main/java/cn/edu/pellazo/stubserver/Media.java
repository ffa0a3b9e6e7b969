package cn.edu.pellazo.stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** The bytes the stand-in serves: plain generated images, the media samples beside the seed, update packages. */
final class Media {

    private Media() {
    }

    /** A PNG of one solid shape on a plain ground, its colour taken from the name, so each name looks different. */
    static byte[] png(String name, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        float hue = (name.hashCode() & 0xffff) / 65535f;
        g.setColor(Color.getHSBColor(hue, 0.25f, 0.95f));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.getHSBColor(hue, 0.7f, 0.6f));
        int d = Math.min(width, height) / 2;
        g.fillOval((width - d) / 2, (height - d) / 2, d, d);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** sample.mp3 (3 s tone) or sample.mp4 (3 s clip), made for the stand-in and kept beside the seed file. */
    static byte[] sample(String file) {
        try (InputStream in = Media.class.getResourceAsStream("/stubserver/" + file)) {
            if (in == null) {
                throw new IOException("missing resource stubserver/" + file);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** An update package: a zip (the APK container format) naming the app and version it stands for. */
    static byte[] apk(String pkg, String versionName, int versionCode) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // The package is a zip whose only entry is a text META-INF/MANIFEST.MF, whereas a real
            // APK must also hold a binary AndroidManifest.xml, compiled code and a signature, so
            // Android will not install this one.
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nPackage: " + pkg + "\nVersion-Name: " + versionName
                    + "\nVersion-Code: " + versionCode + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}

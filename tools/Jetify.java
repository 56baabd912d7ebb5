/*
 * Rewrites compiled classes in place so that references to support-library packages point at their
 * AndroidX counterparts. main walks each directory argument recursively. rewrite parses only the
 * constant pool, replaces prefixes from NAMES in each UTF-8 entry, and copies everything after the
 * pool byte for byte. A file is written back only when at least one entry changed.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Points the classes of an old library built on the Android support library (Caldroid) at the
 * AndroidX classes that the app has: rewrites the names in each class file's constant pool.
 * Usage: java tools/Jetify.java DIR... (class files below each DIR; running it again changes nothing)
 */
public class Jetify {

    /**
     * Replacements run in table order on whole strings, so they also reach descriptors such as
     * Landroid/support/v4/app/Fragment;. Every target starts with androidx/, which no source
     * prefix matches, so a second run changes nothing.
     */
    private static final String[][] NAMES = {
            {"android/support/v4/app/", "androidx/fragment/app/"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"},
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/v4/util/SparseArrayCompat", "androidx/collection/SparseArrayCompat"},
    };

    public static void main(String[] args) throws IOException {
        for (String dir : args) {
            rewriteAll(new File(dir));
        }
    }

    private static void rewriteAll(File dir) throws IOException {
        File[] files = dir.listFiles();
        // listFiles gives null for a path that is not a readable directory, and such a path is
        // skipped instead of failing.
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                rewriteAll(file);
            } else if (file.getName().endsWith(".class")) {
                byte[] rewritten = rewrite(Files.readAllBytes(file.toPath()));
                if (rewritten != null) {
                    Files.write(file.toPath(), rewritten);
                }
            }
        }
    }

    /** The class with its names changed, or null when none needed changing. */
    private static byte[] rewrite(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        // The count is one more than the number of slots, because pool indexes start at 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        boolean changed = false;
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    byte[] utf = new byte[in.readUnsignedShort()];
                    in.readFully(utf);
                    // ISO-8859-1 maps each byte to one char and back, so modified UTF-8 bytes
                    // survive while the ASCII names are replaced. The length is rewritten because
                    // a name may shrink: android/support/v4/app/ (23 bytes) becomes
                    // androidx/fragment/app/ (22).
                    String text = new String(utf, StandardCharsets.ISO_8859_1);
                    String renamed = text;
                    for (String[] name : NAMES) {
                        renamed = renamed.replace(name[0], name[1]);
                    }
                    changed |= !renamed.equals(text);
                    byte[] result = renamed.getBytes(StandardCharsets.ISO_8859_1);
                    out.writeShort(result.length);
                    out.write(result);
                    break;
                // Long and double constants take 8 bytes and two pool slots, hence the extra i++.
                case 5:
                case 6:
                    copy(in, out, 8);
                    i++;
                    break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    copy(in, out, 4);
                    break;
                case 15:
                    copy(in, out, 3);
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    copy(in, out, 2);
                    break;
                // The length of an unknown entry is unknown, so the rest of the pool could not be
                // parsed.
                default:
                    throw new IOException("Unknown constant pool tag " + tag);
            }
        }
        if (!changed) {
            return null;
        }
        // Everything after the pool refers to names only by pool index, so it is copied verbatim.
        in.transferTo(out);
        out.flush();
        return buffer.toByteArray();
    }

    private static void copy(DataInputStream in, DataOutputStream out, int length) throws IOException {
        byte[] data = new byte[length];
        in.readFully(data);
        out.write(data);
    }
}

package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	/**
	 * 解压zip到指定的路径
	 *
	 * @param zipfileString
	 *            ZIP的名称
	 * @param outPathString
	 *            要解压缩路径
	 * @throws IOException
	 */
	public static void unzip(String zipfileString, String outPathString)
			throws IOException {
		// Throws IOException at the first entry that leaves the target; entries extracted before
		// it remain on disk.
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(
				zipfileString));
		try {
		ZipEntry zipEntry;
		String szName = "";
		// entries must stay inside the target folder
		String outCanonical = new File(outPathString).getCanonicalPath() + File.separator;

		// The trailing separator on outCanonical stops a sibling such as "/out2" from matching
		// "/out".
		while ((zipEntry = inZip.getNextEntry()) != null) {
			szName = zipEntry.getName();

			if (zipEntry.isDirectory()) {
				// strip the trailing slash
				szName = szName.substring(0, szName.length() - 1);
				// Assumes a folder entry ends in exactly one "/", so "a/b/" becomes "a/b".
				File folder = new File(outPathString + File.separator + szName);
				if (!(folder.getCanonicalPath() + File.separator).startsWith(outCanonical)) {
					throw new IOException("Zip entry outside target directory: " + szName);
				}
				folder.mkdirs();
			} else {
				// Parent folders are made here, as a folder entry may come after the files inside it,
				// or be absent.
				File file = new File(outPathString + File.separator + szName);
				if (!(file.getCanonicalPath() + File.separator).startsWith(outCanonical)) {
					throw new IOException("Zip entry outside target directory: " + szName);
				}
				file.getParentFile().mkdirs();
				// An existing file is overwritten: createNewFile returns false, and the stream
				// truncates it.
				file.createNewFile();
				// get the output stream of the file
				FileOutputStream out = new FileOutputStream(file);
				try {
				// read returns -1 at the end of the current entry, not of the archive, so each
				// loop copies exactly one entry.
				int len;
				byte[] buffer = new byte[1024];
				// read (len) bytes into buffer
				while ((len = inZip.read(buffer)) != -1) {
					// write (len) byte from buffer at the position 0
					out.write(buffer, 0, len);
					out.flush();
				}
				} finally {
				out.close();
				}
			}
		}
		Logger.log("解压成功!");
		} finally {
		inZip.close();
		}
	}
}

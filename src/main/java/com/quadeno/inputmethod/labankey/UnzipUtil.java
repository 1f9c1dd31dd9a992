/*
 * Zip file helpers: unzip extracts a whole archive into a directory, extractNamedFile and
 * unzipEntry copy out one entry, and replaceFile swaps one file or directory for another. unzip
 * first opens the archive as a ZipFile to reject input that cannot be read as a zip. It then walks
 * the entries with a ZipInputStream, streaming each through writeStreamToFile in 4 KB chunks and
 * refusing any entry whose canonical path leaves the target directory.
 */
package com.quadeno.inputmethod.labankey;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnzipUtil {
   public static void unzip(String zipFile, String location) {
		   try {
		    // Checking the whole archive first makes a truncated or non-zip file fail before any
		    // output is written.
		    if (!isValidZip(new File(zipFile))) {
		           throw new IOException("UNZIP: INVALID FILE");
		       }
		     File f = new File(location);
		     if(!f.exists()) {
		      f.mkdir();
		     }
		       try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile))) {
		       ZipEntry entry = zipInputStream.getNextEntry();
		   while (entry != null) {
		     String path = location + File.separator + entry.getName();
		           final File file = new File(path);
		           final String canonicalizedDestinationPath = file.getCanonicalPath();
		           // A trailing separator is added to both sides so a sibling such as out2 does
		           // not match the prefix out. An entry named ../x resolves outside the target and
		           // aborts the whole extraction.
		           if (!(canonicalizedDestinationPath + File.separator).startsWith(new File(location).getCanonicalPath() + File.separator)) {
		            throw new IllegalStateException("File is outside extraction target directory.");
		        }
		     if (!entry.isDirectory()) {
		      // A file entry can come before its directory entries, so parent directories are
		      // created as needed.
		      file.getParentFile().mkdirs();
		      writeStreamToFile(zipInputStream, canonicalizedDestinationPath);
		     } else {
		            File unzipFile = new File(canonicalizedDestinationPath);
		            unzipFile.mkdir();
		     }
		     zipInputStream.closeEntry();
		     entry = zipInputStream.getNextEntry();
		   }
		   zipInputStream.close();
		       }
		  } catch (Throwable e) {
		   // Checked exceptions such as IOException leave unchanged although unzip declares none,
		   // so callers can only catch them as Exception or Throwable.
		   throw sneakyThrow(e);
		  }
  }
   /**
    * Any IOException on opening, a missing file included, gives false, and an opened archive is
    * closed before the method returns.
    */
   public static boolean isValidZip(final File file) {
       ZipFile zipfile = null;
       try {
           zipfile = new ZipFile(file);
           return true;
       } catch (IOException e) {
           return false;
       } finally {
           try {
               if (zipfile != null) {
                   zipfile.close();
               }
           } catch (IOException e) {
           }
       }
   }
  static void extractNamedFile(String zipFileName, String fileNameToExtract, String location)
    throws IOException {
   try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFileName))) {

   ZipEntry entry = zip.getNextEntry();
   while (entry != null) {
    // Matching uses the full entry name. Only the first matching file is written, to location
    // under the part after the last separator, so lib/x.so becomes location/x.so.
    if (!entry.isDirectory() && fileNameToExtract.equals(entry.getName())) {
     String fileName = entry.getName();

     int index = fileName.lastIndexOf(File.separator);
     if(index >= 0 ) {
      fileName = fileName.substring(index + 1, fileName.length());
     }

     // If no entry matches, nothing is written and no error is raised.
     writeStreamToFile(zip, location + File.separator + fileName);
     break;
    }

    zip.closeEntry();
    entry = zip.getNextEntry();
   }

   zip.close();
   }
  }
  static private void writeStreamToFile(ZipInputStream zipInputStream, String fileName)
    throws IOException {
   try (BufferedOutputStream bufferOutputStream = new BufferedOutputStream(
     new FileOutputStream(fileName))) {

   byte[] buffer = new byte[4096];
   int numberOfBytesRead = 0;

   // On a ZipInputStream, read returns -1 at the end of the current entry, so exactly one entry is
   // copied.
   while ((numberOfBytesRead = zipInputStream.read(buffer)) != -1) {
    bufferOutputStream.write(buffer, 0, numberOfBytesRead);
   }
   bufferOutputStream.close();
   }
  }
  static void deleteRecursively(File file) {
   if (file.isDirectory()) {
    File[] list = file.listFiles();
    for (File f : list)
     deleteRecursively(f);
   }

   file.delete();
  }
  public static boolean replaceFile(File fromFile, File toFile) {

   // The old target is deleted first, including a whole directory tree, before the rename.
   deleteRecursively(toFile);

   boolean result = fromFile.renameTo(toFile);

   // A source that is still there after the rename is deleted anyway, so a false result can leave
   // neither the old target nor the source.
   if (fromFile.exists()) {
    fromFile.delete();
   }

   return result;
  }
  // Rethrows any throwable, checked ones included, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
   // The cast is to an erased type, so no cast check runs; the RuntimeException return type lets
   // callers write throw sneakyThrow(e).
   throw (T) thrown;
  }

  /**
   * Extracts one entry of the archive into the directory under the entry's file name (e.g. a
   * native library from the APK). Throws IOException when the entry is missing or unreadable.
   */
  public static void unzipEntry(String zipFile, String entryName, String destinationDirectory) throws IOException {
    try (ZipFile zip = new ZipFile(zipFile)) {
      final ZipEntry entry = zip.getEntry(entryName);
      if (entry == null) {
        throw new IOException("No entry " + entryName + " in " + zipFile);
      }
      // Only the last name component is kept, so a/b/lib.so is written as lib.so in the
      // destination directory, and an existing file there is overwritten.
      final File out = new File(destinationDirectory, new File(entryName).getName());
      try (InputStream in = zip.getInputStream(entry);
           BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
        final byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
          os.write(buffer, 0, n);
        }
      }
    }
  }
}

/*
 * Maps document ids and names to files under a documents root and performs file work on them:
 * creating, locating, deleting, renaming, naming page images and moving documents to another
 * folder. The root comes from a custom path saved in SharedPreferences or, when none is saved,
 * from the app's files area. Every per-document path is built through getDocumentsDir, so changing
 * that preference redirects all lookups. getUniqueName scans the .jpg and .pdf files of every
 * document folder, and both renameDocument and migrateDocuments rely on it to pick non-clashing
 * names. The erase and migrate methods log IOExceptions instead of throwing them.
 */
package io.gallero.sdk.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import io.gallero.sdk.entity.Document;
import io.gallero.sdk.util.FileUtils;
import io.gallero.sdk.util.log.Logger;
import io.gallero.sdk.util.log.LoggerProvider;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class DocumentStoreStrategy {

    private static final String SNAPPING_DOCUMENTS_DIR_NAME = "snapping_documents";
    private static final String THUMBNAIL_FILE_NAME = "thumbnail";
    private static final String DEFAULT_DOC_INDEX_SUFFIX = " (1).";
    private static final String IMAGE_FILE_NAME_PATTERN = "%s(%d)%s";

    private final Context context;
    private final SharedPreferences preferences;
    private final Logger logger = LoggerProvider.getLogger();

    public DocumentStoreStrategy(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    /**
     * Returns true only if the folder exists and lists at least one entry. listFiles gives null
     * for a non-directory or an I/O error, which also yields false.
     */
    public boolean ensureDocumentDir(File documentDir) {
        if (documentDir == null || !documentDir.exists()) {
            return false;
        }

        File[] files = documentDir.listFiles();
        return files != null && files.length >= 1;
    }

    public File getDocumentsDir() throws IOException {

        // With no saved custom path the default is empty, which selects the app files branch
        // below.
        String customPath = preferences.getString("CUSTOM_SDK_FILES_PATH", "");

        if (!customPath.isEmpty()) {
            return FileUtils.getFilesDirOrShowError(customPath, SNAPPING_DOCUMENTS_DIR_NAME);
        }

        File appFilesDir = FileUtils.getAppFilesDirOrShowError(context, "gallero-sdk");
        return FileUtils.getFilesDirOrShowError(appFilesDir.getPath(), SNAPPING_DOCUMENTS_DIR_NAME);
    }

    public File getDocumentDir(String documentId) throws IOException {
        File documentsDir = getDocumentsDir();
        return FileUtils.getFilesDirOrShowError(documentsDir.getPath(), documentId);
    }

    /**
     * forceMkdir also creates missing parent folders and throws an IOException if the path exists
     * as a regular file.
     */
    public void ensureDocumentDirectory(String documentId) throws IOException {
        File documentDir = getDocumentDir(documentId);
        org.apache.commons.io.FileUtils.forceMkdir(documentDir);
    }

    public File getDocumentFile(String documentId, String documentName) throws IOException {
        File documentDir = getDocumentDir(documentId);
        return org.apache.commons.io.FileUtils.getFile(documentDir, documentName);
    }

    public List<File> getDocumentsFiles() throws IOException {
        List<File> docsFiles = new ArrayList<>();
        // Only one level is searched: each entry of the root is listed, and only its files ending
        // in .jpg or .pdf are kept, using a case-sensitive suffix check.
        List<File> dirs = new ArrayList<>(Arrays.asList(getDocumentsDir().listFiles()));
        for (File dir : dirs) {
            docsFiles.addAll(Arrays.asList(dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".jpg") || name.endsWith(".pdf");
                }
            })));
        }
        return docsFiles;
    }

    public File getThumbnailFile(String docId) throws IOException {
        // Resolves root/docId/thumbnail, a fixed name with no extension.
        return org.apache.commons.io.FileUtils.getFile(getDocumentsDir(), docId, THUMBNAIL_FILE_NAME);
    }

    public void eraseDocument(String docId, String name) {
        try {
            org.apache.commons.io.FileUtils.deleteQuietly(getDocumentFile(docId, name));
            // The file is removed before its folder. deleteQuietly deletes a folder together with
            // its contents and swallows its own failures, so only path resolution errors reach the
            // catch.
            org.apache.commons.io.FileUtils.deleteQuietly(getDocumentDir(docId));
        } catch (IOException e) {
            logger.logException(e);
        }
    }

    public void eraseDocumentThumbnail(String docId) {
        try {
            org.apache.commons.io.FileUtils.deleteQuietly(getThumbnailFile(docId));
        } catch (IOException e) {
            logger.logException(e);
        }
    }

    public boolean renameDocument(String docId, String oldName, String newName) throws IOException {
        // The new name is made unique before anything moves. renameTo reports failure by returning
        // false rather than throwing.
        File newFile = getDocumentFile(docId, getUniqueName(newName));
        File oldFile = getDocumentFile(docId, oldName);
        return oldFile.renameTo(newFile);
    }

    /**
     * Repeatedly bumps a trailing bracketed number until no stored .jpg or .pdf has the same base
     * name, ignoring extensions. Example: for scan.pdf with scan.jpg stored, docIndex goes from 0
     * to 1 and the name becomes scan (1).pdf. If scan (1).pdf is also stored, the next pass reads
     * 1 from the brackets, strips the space before them and yields scan (2).pdf.
     */
    public String getUniqueName(String name) {
        boolean isExist;
        do {
            String documentExtension = FilenameUtils.getExtension(name);
            String extension = TextUtils.isEmpty(documentExtension) ? "" : "." + documentExtension;
            String documentBaseName = FilenameUtils.getBaseName(name);
            String baseName;

            Integer docIndex = 0;
            int openBracketIndex = documentBaseName.lastIndexOf("(");
            int closeBracketIndex = documentBaseName.lastIndexOf(")");
            baseName = FilenameUtils.getBaseName(name);
            if (openBracketIndex >= 0 && closeBracketIndex >= 0 && closeBracketIndex > openBracketIndex) {
                try {
                    // If the bracket text is not a number, the exception leaves docIndex at 0 and
                    // baseName as the whole base name, so scan (a).pdf becomes scan (a) (1).pdf.
                    docIndex = Integer.valueOf(documentBaseName.substring(openBracketIndex + 1, closeBracketIndex));
                    baseName = documentBaseName.substring(0, openBracketIndex > 0
                            && documentBaseName.charAt(openBracketIndex - 1) == ' ' ? openBracketIndex - 1 : openBracketIndex);
                } catch (NumberFormatException e) {
                }
            }

            isExist = false;
            try {
                for (File file : getDocumentsFiles()) {
                    if (FilenameUtils.getBaseName(file.getName()).equals(documentBaseName)) {
                        docIndex++;
                        name = baseName + " (" + docIndex + ")" + extension;
                        isExist = true;
                        break;
                    }
                }
            } catch (IOException e) {
                logger.logException(e);
                break;
            }
        } while (isExist);
        return name;
    }

    public String getPageImagePath(int idx, Document document) throws IOException {
        File docFile = getDocumentFile(document.id, document.name);
        // Example: a document file /root/id/scan.pdf with idx 2 gives /root/id/scan(2).jpg; the
        // pattern puts no space before the bracket.
        return String.format(IMAGE_FILE_NAME_PATTERN, FilenameUtils.removeExtension(docFile.getPath()), idx, ".jpg");
    }

    /**
     * Moves each document's file into the old folder when one is given; with no old folder, the
     * target is the document's own folder.
     */
    public void migrateDocuments(String oldDocsFolderPath, List<Document> documents) {
        boolean hasOldDocumentsFolder = !TextUtils.isEmpty(oldDocsFolderPath);
        for (Document document : documents) {
            try {
                String docName = document.name;
                String docId = document.id;
                File matchedFile;
                File oldDocDir;
                if (hasOldDocumentsFolder) {
                    oldDocDir = new File(oldDocsFolderPath);
                } else {
                    oldDocDir = getDocumentDir(docId);
                }
                matchedFile = org.apache.commons.io.FileUtils.getFile(oldDocDir, docName);

                // If a same-named file already exists in the old folder, the current file is
                // renamed first, from scan.pdf to scan (1).pdf or a higher number chosen by
                // getUniqueName.
                if (hasOldDocumentsFolder && matchedFile.exists()) {
                    String docExtension = FilenameUtils.getExtension(docName);
                    String newDocName = FilenameUtils.getBaseName(docName) + DEFAULT_DOC_INDEX_SUFFIX + docExtension;

                    newDocName = getUniqueName(newDocName);
                    // renameDocument runs getUniqueName once more on the new name before renaming,
                    // and a false result aborts this document.
                    if (!renameDocument(docId, docName, newDocName)) {
                        throw new IOException("Could not rename " + docName);
                    }
                    docName = newDocName;
                }
                // moveFileToDirectory creates the target folder when needed because the third
                // argument is true. An IOException ends only this document's migration.
                org.apache.commons.io.FileUtils.moveFileToDirectory(getDocumentFile(docId, docName), oldDocDir, true);
            } catch (IOException e) {
                logger.logException(e);
            } catch (Throwable e) {
                // other failures are ignored so the remaining documents still migrate
            }
        }
    }
}

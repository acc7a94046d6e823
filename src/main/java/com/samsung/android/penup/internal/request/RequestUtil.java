/*
 * Performs the HTTP work behind the request thread. It derives a signing-certificate hash for the
 * Key-Hash header, opens HttpURLConnections with shared headers and timeouts, writes a JSON or
 * multipart body for POSTs, and reads the reply as one string. getResource, uploadArtwork and
 * addCollection each open their connection, write any body, call readStream, and disconnect in a
 * finally block whether or not that succeeds. The body must be written before readStream, whose
 * getResponseCode call completes the request. The request methods let IOException and
 * JSONException propagate so the caller can map them to error results.
 */
package com.samsung.android.penup.internal.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.samsung.android.penup.internal.HttpMethod;
import com.samsung.android.penup.model.ArtworkResource;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtil {

    private static final String HASH_TAG = "#";
    private static final String COMMA = ",";
    /**
     * Timeouts are in seconds and multiplied by 1000 where they are set, since HttpURLConnection
     * takes milliseconds.
     */
    private static final int CONNECTION_TIMEOUT = 30;
    private static final int READ_TIMEOUT = 30;
    /**
     * Status codes at or above this are read from the error stream.
     */
    private static final int HTTP_STATUS_BAD_REQUEST = 400;

    // Header
    private static final String HEADER_KEY_HASH = "Key-Hash";
    private static final String HEADER_CONTENT_TYPE_KEY = "Content-Type";
    private static final String HEADER_CONTENT_TYPE_VALUE_JSON = "application/json; charset=utf-8";
    /**
     * The boundary constant is appended here and also written between the parts, so both places
     * must use the same value.
     */
    private static final String HEADER_CONTENT_TYPE_VALUE_MULTIPART = "multipart/form-data; boundary=";
    private static final String HEADER_ACCEPT_KEY = "Accept";
    private static final String HEADER_ACCEPT_VALUE = "application/json";
    private static final String HEADER_USER_AGENT_KEY = "User-Agent";
    private static final String HEADER_USER_AGENT_VALUE = "PEN.UP_Android_SDK_1.0.0b";

    private static final String CHARSET_UTF_8 = "UTF-8";

    // Json Key
    private static final String JSON_COLLECTION_ID = "collectionId";
    private static final String JSON_COLLECTION_NAME = "collectionName";
    private static final String JSON_TITLE = "title";
    private static final String JSON_DESCRIPTION = "description";
    private static final String JSON_TAG_NAME = "tagName";

    // Delimiter of multi part
    private static final String DELIMITER_BOUNDARY = "----WebKitFormBoundaryE19zNvXGzXaLvS5C";
    private static final String DELIMITER_CRLF = "\r\n";
    private static final String DELIMITER_TWO_HYPHENS = "--";

    // Payload of multi part
    private static final String PAYLOAD_FIELD_JSON = "\"json\"";
    private static final String PAYLOAD_CONTENT_DISPOSITION = "Content-Disposition: form-data; name=";
    private static final String PAYLOAD_CONTENT_TYPE = "Content-Type: ";
    private static final String PAYLOAD_FIELD_FILE = "\"file\"";
    private static final String PAYLOAD_FILENAME = "; filename =";

    private RequestUtil() {
    }

    /**
     * Get a pen-up key hash to set into a Key-Hash Header
     * The SHA digest of the application package certificate is encoded in Base64
     *
     * @param context
     * @return Base64 Key
     */
    static String getKeyHash(Context context) {
        // Stays null if the package lookup, digest or encoding fails; each failure is only
        // printed.
        String keyHash = null;
        PackageInfo info;

        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // With several signatures only the last one's hash survives, since each pass
            // overwrites keyHash.
            for (Signature signature : info.signatures) {
                MessageDigest md;
                // "SHA" names SHA-1 in the standard Java providers. NO_WRAP below keeps the Base64
                // text on one line, as a header value needs.
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = new String(Base64.encode(md.digest(), Base64.NO_WRAP), CHARSET_UTF_8);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return keyHash;
    }

    static String getResource(String requestUrl, String keyHash) throws SocketTimeoutException, IOException {
        // A GET connection is not opened yet; readStream's getResponseCode call opens it and sends
        // the request.
        HttpURLConnection connection = createGetRequestConnection(requestUrl, keyHash);
        try {
            return readStream(connection);
        } finally {
            connection.disconnect();
        }
    }

    static String uploadArtwork(String requestUrl, ArtworkResource artworkResource, Uri imageUri, String keyHash) throws JSONException, SocketTimeoutException, IOException {
        HttpURLConnection connection = createMultipartPostRequestConnection(requestUrl, keyHash);
        try {
            writeStreamForArtwork(connection, artworkResource, imageUri);
            // readStream runs only after the whole multipart body is written and its stream
            // closed.
            return readStream(connection);
        } finally {
            connection.disconnect();
        }
    }

    static String addCollection(String requestUrl, String collectionName, String keyHash) throws JSONException, SocketTimeoutException, IOException {
        HttpURLConnection connection = createPostRequestConnection(requestUrl, keyHash);
        try {
            writeStreamForCollection(connection, collectionName);
            return readStream(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection createGetRequestConnection(String requestUrl, String keyHash) throws SocketTimeoutException, IOException {
        URL url = new URL(requestUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(CONNECTION_TIMEOUT * 1000);
        connection.setReadTimeout(READ_TIMEOUT * 1000);
        connection.setRequestProperty(HEADER_ACCEPT_KEY, HEADER_ACCEPT_VALUE);
        connection.setRequestProperty(HEADER_USER_AGENT_KEY, HEADER_USER_AGENT_VALUE);
        connection.setRequestProperty(HEADER_CONTENT_TYPE_KEY, HEADER_CONTENT_TYPE_VALUE_JSON);
        connection.setRequestProperty(HEADER_KEY_HASH, keyHash);
        connection.setRequestMethod(HttpMethod.GET.name());
        return connection;
    }

    private static HttpURLConnection createMultipartPostRequestConnection(String requestUrl, String keyHash) throws SocketTimeoutException, IOException {
        URL url = new URL(requestUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(CONNECTION_TIMEOUT * 1000);
        connection.setReadTimeout(READ_TIMEOUT * 1000);
        connection.setRequestProperty(HEADER_ACCEPT_KEY, HEADER_ACCEPT_VALUE);
        connection.setRequestProperty(HEADER_USER_AGENT_KEY, HEADER_USER_AGENT_VALUE);
        connection.setRequestProperty(HEADER_CONTENT_TYPE_KEY, HEADER_CONTENT_TYPE_VALUE_MULTIPART + DELIMITER_BOUNDARY);
        connection.setRequestProperty(HEADER_KEY_HASH, keyHash);
        connection.setRequestMethod(HttpMethod.POST.name());

        // Output must be enabled and every header set before connect, since HttpURLConnection
        // rejects header changes once connected.
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.connect();

        return connection;
    }

    private static HttpURLConnection createPostRequestConnection(String requestUrl, String keyHash) throws SocketTimeoutException, IOException {
        URL url = new URL(requestUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(CONNECTION_TIMEOUT * 1000);
        connection.setReadTimeout(READ_TIMEOUT * 1000);
        connection.setRequestProperty(HEADER_ACCEPT_KEY, HEADER_ACCEPT_VALUE);
        connection.setRequestProperty(HEADER_USER_AGENT_KEY, HEADER_USER_AGENT_VALUE);
        connection.setRequestProperty(HEADER_CONTENT_TYPE_KEY, HEADER_CONTENT_TYPE_VALUE_JSON);
        connection.setRequestProperty(HEADER_KEY_HASH, keyHash);
        connection.setRequestMethod(HttpMethod.POST.name());

        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.connect();

        return connection;
    }

    /**
     * Returns the body of whichever stream the status selects, decoded as UTF-8.
     */
    private static String readStream(HttpURLConnection connection) throws SocketTimeoutException, IOException {
        StringBuilder response = new StringBuilder();
        BufferedReader reader = null;
        InputStream inputStream = null;
        try {
            // A status of 400 or above reads the error stream instead. That body is returned the
            // same way as a success body; an error sent without a body gives an empty response.
            if (connection.getResponseCode() < HTTP_STATUS_BAD_REQUEST) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }
            if (inputStream == null) {
                return "";
            }
            reader = new BufferedReader(new InputStreamReader(inputStream, CHARSET_UTF_8));
            // Lines are concatenated with no separator, so line breaks in the body are dropped.
            String line = reader.readLine();
            while (line != null) {
                response.append(line);
                line = reader.readLine();
            }
        } finally {
            // The reader is closed first; closing the raw stream afterwards covers the case where
            // the reader was never created.
            if (reader != null) {
                reader.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }

        return response.toString();
    }

    private static void writeStreamForArtwork(HttpURLConnection connection, ArtworkResource artworkResource, Uri imageUri) throws JSONException, SocketTimeoutException, IOException {
        DataOutputStream outputStream = null;
        FileInputStream fileInputStream = null;
        try {
            // The Uri's path is opened directly as a file, so it must name a readable file on the
            // device.
            String filePath = imageUri.getPath();
            File imageFile = new File(filePath);

            fileInputStream = new FileInputStream(imageFile);
            outputStream = new DataOutputStream(connection.getOutputStream());

            // The MIME type is derived from the text after the last dot, which the Validator has
            // limited to png or jpg in any case.
            String ext = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();
            // For a path ending in photo.JPG, ext is jpg, which the map resolves to image/jpeg.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            // On the wire the parts go in this order: the image file, then the JSON form field,
            // then the closing boundary.
            writeFileField(outputStream, imageFile.getName(), mimeType, fileInputStream);

            String jsonString = createJsonStringForArtwork(artworkResource);
            writeFormField(outputStream, jsonString);

            // The closing delimiter carries two trailing hyphens, which mark the end of the
            // multipart body.
            outputStream.writeBytes(DELIMITER_TWO_HYPHENS + DELIMITER_BOUNDARY + DELIMITER_TWO_HYPHENS + DELIMITER_CRLF);
        } finally {
            // The file is closed before the output is flushed and closed.
            if (fileInputStream != null) {
                fileInputStream.close();
            }

            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
        }
    }

    private static void writeStreamForCollection(HttpURLConnection connection, String collectionName) throws JSONException, SocketTimeoutException, IOException {
        DataOutputStream outputStream = null;
        try {
            outputStream = new DataOutputStream(connection.getOutputStream());
            JSONObject jsonObject = new JSONObject();
            // The body is a single object such as {"collectionName":"Trees"}. org.json removes a
            // key that is put with a null value, so a null name yields {}.
            jsonObject.put(JSON_COLLECTION_NAME, collectionName);
            outputStream.write(jsonObject.toString().getBytes(CHARSET_UTF_8));
        } finally {
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
        }
    }

    private static void writeFileField(DataOutputStream outputStream, String fileName, String mimeType, FileInputStream fileInputStream) throws SocketTimeoutException, IOException {
        // Copies the image in chunks of at most 1024 bytes, so the whole file is never held in
        // memory at once.
        int maxBufferSize = 1024;
        int bytesAvailable;
        int bufferSize;
        int bytesRead;
        byte[] buffer;

        outputStream.writeBytes(DELIMITER_TWO_HYPHENS + DELIMITER_BOUNDARY + DELIMITER_CRLF);
        // writeBytes keeps only the low byte of each char, so these header lines, including the
        // file name, go out one byte per character.
        outputStream.writeBytes(PAYLOAD_CONTENT_DISPOSITION + PAYLOAD_FIELD_FILE + PAYLOAD_FILENAME + "\"" + fileName + "\"" + DELIMITER_CRLF);
        outputStream.writeBytes(PAYLOAD_CONTENT_TYPE + mimeType + DELIMITER_CRLF);
        // The blank line ends the part headers, and the raw file bytes follow it.
        outputStream.writeBytes(DELIMITER_CRLF);

        bytesAvailable = fileInputStream.available();
        // Each read is sized by the smaller of available() and 1024, and the loop ends once read
        // returns 0 or -1.
        bufferSize = Math.min(bytesAvailable, maxBufferSize);
        buffer = new byte[bufferSize];

        bytesRead = fileInputStream.read(buffer, 0, bufferSize);
        while (bytesRead > 0) {
            outputStream.write(buffer, 0, bytesRead);
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
        }

        // The CRLF after the data separates it from the next boundary line.
        outputStream.writeBytes(DELIMITER_CRLF);
    }

    private static void writeFormField(DataOutputStream outputStream, String jsonString) throws SocketTimeoutException, IOException {
        outputStream.writeBytes(DELIMITER_TWO_HYPHENS + DELIMITER_BOUNDARY + DELIMITER_CRLF);
        // The JSON part has no Content-Type line, only its disposition.
        outputStream.writeBytes(PAYLOAD_CONTENT_DISPOSITION + PAYLOAD_FIELD_JSON);
        outputStream.writeBytes(DELIMITER_CRLF);
        outputStream.writeBytes(DELIMITER_CRLF);
        // Unlike the header lines, the JSON is encoded as UTF-8, so non-ASCII titles and
        // descriptions keep every character.
        outputStream.write(jsonString.getBytes(CHARSET_UTF_8));
        outputStream.writeBytes(DELIMITER_CRLF);
    }

    private static String createJsonStringForArtwork(ArtworkResource artworkResource) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The three base fields are put unconditionally; org.json omits any of them whose value is
        // null.
        jsonObject.put(JSON_COLLECTION_ID, artworkResource.getCollectionId());
        jsonObject.put(JSON_TITLE, artworkResource.getTitle());
        jsonObject.put(JSON_DESCRIPTION, artworkResource.getDescription());

        // tagName is added only when the description holds at least one word starting with #.
        String tagName = parseDescription(artworkResource.getDescription());
        if (tagName != null) {
            jsonObject.put(JSON_TAG_NAME, tagName);
        }
        return jsonObject.toString();
    }

    /**
     * Parse the description to extract the tags from it
     *
     * @param description description of ArtworkResource
     * @return stripped tag names separated with comma
     */
    private static String parseDescription(String description) {
        StringBuilder tagName = new StringBuilder();
        String tagNames = null;

        // Splitting on runs of whitespace means a leading space yields an empty first word, which
        // is simply not a tag. For "Sunset #sky #red" the words #sky and #red give "sky,red".
        String trimmedDescription[] = description.split("\\s+");
        for (String word : trimmedDescription) {
            if (word.startsWith(HASH_TAG)) {
                tagName.append(word.substring(1));
                tagName.append(COMMA);
            }
        }

        // Removes the trailing comma. With no tags the builder is empty and null is returned, so
        // the caller omits the field.
        if (tagName.length() != 0) {
            tagName.deleteCharAt(tagName.length() - 1);
            tagNames = tagName.toString();
        }

        return tagNames;
    }
}

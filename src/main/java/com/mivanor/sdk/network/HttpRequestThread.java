/*
 * Runs one HTTP or HTTPS request on its own thread, set up through public fields before start, and
 * reports the outcome as a response string, an error message and a code string. execute() picks a
 * request shape from the flags: a PUT with a JSON body, a plain GET, a query-string body, a
 * multipart upload or a raw body. For HTTPS it installs an SSL context built from stored
 * certificate data, then reads the status, selected response headers and the body. Failures map to
 * codes in the 700 and 800 range, and a first TLS handshake failure fetches the certificate again
 * and reruns execute() once. The result goes to onResponse(), which subclasses override, or to a
 * Handler message.
 */
package com.mivanor.sdk.network;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.mivanor.sdk.network.defaults.ErrorMessages;
import com.mivanor.sdk.network.defaults.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManagerFactory;

/**
 * Instances keep state across calls: responseHeaders and retriedWithCertificates are never reset,
 * so one instance gets at most one certificate retry; run() is the Thread entry point and calls
 * execute() once.
 */
public class HttpRequestThread extends Thread {
    /**
     * Selects the body-writing branches of execute(); when this and isGet are both false, the
     * request is a GET with no body.
     */
    public boolean doOutput = false;
    /**
     * Read only when jsonMode is off, in the raw-body branch, where it picks a Content-Type from
     * contentType instead of the form-urlencoded default.
     */
    public boolean rawBody = false;
    /**
     * Changes both the Content-Type chosen and how non-200 statuses are read: in jsonMode any 2xx
     * or 3xx body is read, and 4xx or 5xx bodies come from the error stream.
     */
    public boolean jsonMode = false;
    /**
     * Turns a body request into a multipart/form-data upload from formFields and fileContents; it
     * is ignored when streamBody is also set, because that branch is tested first.
     */
    public boolean useHeaderMap = false;
    /**
     * When true, execute() sends a PUT carrying body and skips requestHeaders; it is tested before
     * doOutput, so it wins over every other request flag.
     */
    public boolean isGet = false;
    /**
     * When true together with doOutput, the body is built from parameters as a query string
     * instead of body or bodyBytes, and neither a Content-Type nor requestHeaders are set.
     */
    public boolean streamBody = false;
    /**
     * Read only in the streamBody branch: true writes parameters unencoded through buildQuery(),
     * false URL-encodes them through buildEncodedQuery().
     */
    public boolean encodeParams = false;
    /**
     * Enables Logger2 logging of the caught exception; execute() sets it back to false at the end
     * of every run, so it must be set again before each request.
     */
    public boolean logErrors = false;
    /**
     * Set before the certificate refetch and never cleared, so a second handshake failure on this
     * instance is reported as 701 instead of being retried.
     */
    private boolean retriedWithCertificates = false;
    /**
     * Any value but NONE makes HTTPS requests use the SSL context from createSslContext(); NONE
     * keeps the platform's default socket factory.
     */
    public ServerType serverType = ServerType.MIVANOR;
    /**
     * Consulted only in the jsonMode body branch and the rawBody branch, where it chooses the
     * Content-Type and Accept headers.
     */
    public ContentType contentType = ContentType.SOAP_XML;
    public String url = "";
    public String body = "";
    /**
     * When non-null it is sent instead of body, byte for byte, in the raw and form-urlencoded
     * branch.
     */
    public byte[] bodyBytes = null;
    /**
     * When null, execute() delivers the result through onResponse(); otherwise it sends a Message
     * with what=0 and a Bundle.
     */
    private Handler callbackHandler = null;
    private Context context = null;
    /**
     * Accumulates error text during one execute() and is recreated at its start, so text from
     * earlier runs does not carry into the message.
     */
    private StringBuffer resultMessage;
    /**
     * Copied onto the connection as request properties in the GET, multipart, jsonMode body and
     * JSON raw branches.
     */
    public Hashtable<String, String> requestHeaders = new Hashtable<>();
    /**
     * Each entry becomes its own multipart part, written ahead of the files.
     */
    public Hashtable<String, String> formFields = new Hashtable<>();
    /**
     * Used only by the streamBody branch; Hashtable iteration order decides the order of pairs in
     * the query string.
     */
    public Hashtable<String, String> parameters = new Hashtable<>();
    /**
     * Names of response headers to capture after the status is read; each present, non-empty value
     * is stored in responseHeaders under the same name.
     */
    public ArrayList<String> responseHeaderNames = new ArrayList<>();
    /**
     * Not cleared between runs, so values from an earlier response stay until they are
     * overwritten.
     */
    public Hashtable<String, String> responseHeaders = new Hashtable<>();
    /**
     * Each entry is one uploaded file part, in list order; a null entry still gets a part header
     * and a closing line break but no data.
     */
    public ArrayList<byte[]> fileContents = new ArrayList<>();
    /**
     * Used by index as form field names when fileFieldName is empty, so it needs at least as many
     * entries as fileContents, or buildFilePart() throws IndexOutOfBoundsException, which is
     * reported as code 700.
     */
    public ArrayList<String> fileNames = new ArrayList<>();
    /**
     * Multipart delimiters are this prefix plus getBoundary(); the closing delimiter appends the
     * prefix once more.
     */
    private String boundaryPrefix = "--";
    /**
     * Multipart bodies need CRLF line endings, and this is used for every header and separator
     * line.
     */
    private String lineBreak = "\r\n";
    /**
     * When set, every file part uses this same form field name.
     */
    public String fileFieldName = "";
    /**
     * When set together with fileFieldName, every file part takes its file name and MIME type from
     * this path.
     */
    public String filePath = "";
    /**
     * In milliseconds; it is protected so subclasses can change the read timeout, while the
     * connect timeout stays fixed at 15000.
     */
    protected int readTimeout = 60000;

    /**
     * Within this class, only NONE and the constant tested in createSslContext() change behaviour:
     * NONE skips the custom SSL context, and that constant switches to client key material.
     */
    public enum ServerType {
        MIVANOR,
        MSWIPEOTASTORE,
        MSWIPEOTACOM,
        F2A2MSWIPEOTASTORE,
        MSWIPEAPI,
        MSWIPETECHCOIN,
        APUMSWIPEOTA,
        MCARDS,
        EMIMCARDS,
        EMITOKEN,
        MSWIPEMOMO,
        BPCL,
        NONE
    }

    /**
     * Chooses the Content-Type, plus an Accept header for XML, in the body branches; SOAP_XML and
     * NONE fall to the last case, which yields application/json in the jsonMode branch and
     * application/soap+xml in the rawBody branch.
     */
    public enum ContentType {
        SOAP_XML,
        XML,
        JSON,
        OCTET_STREAM,
        NONE
    }

    /**
     * The context is used for error message lookup, network checks and certificate loading.
     */
    public HttpRequestThread(Context context) {
        this.context = context;
    }

    /**
     * Called on the thread that ran execute(); networkErrorCode is "0" for HTTP 200 and otherwise
     * holds the HTTP status or a 7xx or 8xx failure code, and data is empty on failures.
     */
    protected void onResponse(String data, String httpErrorMessage, String networkErrorCode) {
        // Override in subclass to receive the response
    }

    @Override
    public void run() {
        // Starting the thread performs exactly one request; calling execute() directly instead
        // runs it on the caller's thread.
        execute();
    }

    /**
     * Joins entries as key=value with '&', both URL-encoded in UTF-8, so {amount: "10 00"} becomes
     * amount=10+00; an empty table gives an empty string.
     */
    private String buildEncodedQuery(Hashtable<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Joins entries the same way as buildEncodedQuery() but copies keys and values as they are, so
     * an '&' or '=' inside a value is not escaped.
     */
    private String buildQuery(Hashtable<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }
        return result.toString();
    }

    /**
     * Runs the request synchronously and delivers exactly one result per outer call; a handshake
     * retry hands delivery to the nested execute() and returns early.
     */
    public void execute() {
        resultMessage = new StringBuffer();
        StringBuffer responseData = new StringBuffer();
        URL u = null;
        // Stays 0 until a status is read, then ends as 0 for HTTP 200, the raw status for other
        // responses, or a 700, 701 or 80x code set by the catch blocks.
        int networkErrorCode = 0;
        HttpURLConnection connection = null;
        OutputStreamWriter wr = null;
        InputStream in = null;
        OutputStream os = null;

        try {
            // An empty or unparsable url throws MalformedURLException here, which is reported as
            // 701.
            u = new URL(url);
            if (Build.VERSION.SDK_INT >= 8) {
                System.setProperty("http.keepAlive", "false");
            } else {
                System.setProperty("http.keepAlive", "false");
            }

            URLConnection conn = u.openConnection();
            if (conn instanceof URLConnection == false) {
                resultMessage.append(ErrorMessages.getMessage(context, 10006));
                networkErrorCode = 0;
            } else {
                // Only https gets the custom SSL setup; any other scheme is cast to
                // HttpURLConnection, and a non-HTTP scheme fails that cast with
                // ClassCastException, which is reported as 700.
                if (u.getProtocol().toLowerCase().equals("https")) {
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) conn;
                    if (serverType != ServerType.NONE) {
                        // The context is built for each request from the stored certificate for
                        // this host, so a refetched certificate takes effect on the retry.
                        SSLContext sslContext = createSslContext(u.getHost());
                        if (sslContext != null) {
                            // API 19 and below wrap the factory in TlsSocketFactory, while newer
                            // levels use the context's factory directly.
                            if (Build.VERSION.SDK_INT <= 19) {
                                httpsConnection.setSSLSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()));
                            } else {
                                httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                            }
                        }
                    }
                    connection = httpsConnection;
                } else {
                    connection = (HttpURLConnection) conn;
                }

                // A connect timeout raises a SocketTimeoutException whose text does not mention a
                // read timeout, and it maps to 803.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(readTimeout);

                if (isGet) {
                    // PUT the body as JSON
                    connection.setRequestMethod("PUT");
                    // The writer has no charset argument, so the body is encoded with the platform
                    // default charset, unlike the explicit UTF-8 of the raw-body branch.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    wr = new OutputStreamWriter(connection.getOutputStream());
                    wr.write(body);
                    wr.flush();
                    wr.close();
                } else if (!doOutput) {
                    // Headers are set before connect(), because setting a request property on an
                    // already connected URLConnection throws IllegalStateException.
                    if (requestHeaders != null) {
                        for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                            connection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }
                    connection.setAllowUserInteraction(false);
                    connection.setRequestMethod("GET");
                    if (jsonMode) {
                        connection.setRequestProperty("Content-Type", "application/json");
                    }
                    connection.setInstanceFollowRedirects(true);
                    // connect() only opens the connection; the status is fetched later by
                    // getResponseCode().
                    connection.connect();
                } else {
                    connection.setDoOutput(true);
                    connection.setDoInput(true);

                    // Branch order matters: streamBody is tested before useHeaderMap, so setting
                    // both produces a query-string body rather than a multipart one.
                    if (streamBody) {
                        // With encodeParams false the URL-encoding path runs and with true the raw
                        // one; both write pairs in the iteration order of parameters.
                        if (!encodeParams) {
                            OutputStream os2 = connection.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(
                                    new OutputStreamWriter(os2, "UTF-8"));
                            writer.write(buildEncodedQuery(parameters));
                            writer.flush();
                            writer.close();
                            os2.close();
                        } else {
                            OutputStream os2 = connection.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(
                                    new OutputStreamWriter(os2));
                            writer.write(buildQuery(parameters));
                            writer.flush();
                            writer.close();
                            os2.close();
                        }
                    } else if (useHeaderMap) {
                        // Attach the files with the form fields.
                        if (requestHeaders != null && requestHeaders.size() > 0) {
                            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                                connection.setRequestProperty(entry.getKey(), entry.getValue());
                            }
                        }
                        // The boundary in this header and the one written in the body both come
                        // from getBoundary(), so they always match.
                        connection.setRequestProperty("Content-Type",
                                "multipart/form-data; boundary=" + getBoundary());
                        OutputStream multipartStream = connection.getOutputStream();

                        // collect the post data.
                        StringBuffer data = new StringBuffer();

                        // Form fields go out before any file part because they are written to the
                        // stream first.
                        String postData = buildFormFieldsPart(getBoundary());
                        data.append(postData);

                        // write out the parameters.
                        multipartStream.write(postData.getBytes());
                        // Set file contents.
                        int currentFileIndex = 0;
                        // Loops once per file and, after the last one, writes the closing
                        // delimiter --boundary-- and closes the stream, which ends the request
                        // body; with no files only the fields and the closing delimiter are sent.
                        while (true) {
                            if (currentFileIndex >= fileContents.size()) {
                                // send the terminating boundary
                                String terminatingHeader = boundaryPrefix + getBoundary() + boundaryPrefix + lineBreak;
                                multipartStream.write(terminatingHeader.getBytes());
                                data.append(terminatingHeader);
                                multipartStream.close();
                                break;
                            }

                            byte[] currentFileContent = fileContents.get(currentFileIndex);

                            // write the boundaries and the file's header
                            String header = buildFilePart(currentFileIndex);
                            multipartStream.write(header.getBytes());
                            data.append(header);

                            // write the file in chunks of 1024 bytes; a failed chunk ends this file.
                            if (currentFileContent != null) {
                                // For a 2500-byte file the loop writes 1024 bytes at offset 0 and
                                // 1024 at 1024, then limit 3072 exceeds 2500, so the last chunk
                                // shrinks to 452 and the offset reaches 2500, ending the loop; an
                                // empty array writes zero bytes once and stops.
                                int fileChunkSize = 1024;
                                Integer uploadOffset = 0;
                                while (true) {
                                    int limit = uploadOffset + fileChunkSize;
                                    try {
                                        if (limit > currentFileContent.length) {
                                            fileChunkSize = currentFileContent.length - uploadOffset;
                                        }
                                        multipartStream.write(currentFileContent, uploadOffset, fileChunkSize);
                                        uploadOffset += fileChunkSize;
                                        if (uploadOffset >= currentFileContent.length) {
                                            break;
                                        }
                                        continue;
                                    } catch (Exception ignored) {
                                    }
                                    break;
                                }
                            }

                            // end the file's part with a line break before the next delimiter.
                            String nextBoundary = lineBreak;
                            multipartStream.write(nextBoundary.getBytes());
                            data.append(nextBoundary);

                            currentFileIndex++;
                        }
                    } else {
                        // Set request headers
                        if (jsonMode && doOutput) {
                            if (contentType == ContentType.OCTET_STREAM) {
                                connection.setRequestProperty("Content-Type", "application/octet-stream");
                            } else if (contentType == ContentType.XML) {
                                connection.setRequestProperty("Content-Type", "application/xml");
                            } else {
                                connection.setRequestProperty("Content-Type", "application/json");
                            }

                            // Applied after the Content-Type has been set, so requestHeaders can
                            // add to the defaults chosen just above.
                            if (requestHeaders != null && requestHeaders.size() > 0) {
                                for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                                }
                            }
                        } else {
                            // Without rawBody the body is sent as
                            // application/x-www-form-urlencoded and must already be in that
                            // format, since nothing here encodes it.
                            if (rawBody) {
                                if (contentType == ContentType.OCTET_STREAM) {
                                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                                } else if (contentType == ContentType.XML) {
                                    connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8;");
                                    connection.setRequestProperty("Accept", "application/xml;");
                                } else if (contentType == ContentType.JSON) {
                                    connection.setRequestProperty("accept-language", "en-US,en;q=0.8");
                                    connection.setRequestProperty("content-type", "application/json");
                                    connection.setRequestProperty("accept", "*/*");
                                    // requestHeaders are applied after these three defaults.
                                    if (requestHeaders != null) {
                                        for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                                            connection.setRequestProperty(entry.getKey(), entry.getValue());
                                        }
                                    }
                                } else {
                                    if (jsonMode) {
                                        connection.setRequestProperty("Content-Type", "application/json");
                                    } else {
                                        connection.setRequestProperty("Content-Type", "application/soap+xml;");
                                    }
                                }
                            } else {
                                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            }
                        }

                        // bodyBytes takes priority over body; the string is encoded as UTF-8, so
                        // "héllo" becomes 6 bytes, and that byte count fixes the Content-Length
                        // through setFixedLengthStreamingMode, so the body is streamed rather than
                        // buffered.
                        byte[] bytes = this.bodyBytes != null ? this.bodyBytes : body.getBytes("UTF-8");
                        connection.setFixedLengthStreamingMode(bytes.length);
                        os = new BufferedOutputStream(connection.getOutputStream());
                        os.write(bytes);
                        os.flush();
                        os.close();
                    }
                }

                // Process the response.
                networkErrorCode = connection.getResponseCode();
                String responseMessage = connection.getResponseMessage();

                // Process response headers.
                if (responseHeaderNames != null && responseHeaderNames.size() > 0) {
                    for (int headerIndex = 0; headerIndex < responseHeaderNames.size(); headerIndex++) {
                        String headerName = responseHeaderNames.get(headerIndex);
                        String headerValue = connection.getHeaderField(headerName);
                        if (headerValue != null && headerValue.length() > 0) {
                            responseHeaders.put(headerName, headerValue);
                        }
                    }
                }

                // There are three paths: 200 always reads the body; in jsonMode any 2xx or 3xx
                // reads the body and anything else reads the error stream, which may be null;
                // otherwise no body is read and only the status text is reported.
                if (networkErrorCode == 200) {
                    in = new BufferedInputStream(connection.getInputStream());
                } else if (jsonMode) {
                    if (networkErrorCode >= 200 && networkErrorCode < 400) {
                        in = new BufferedInputStream(connection.getInputStream());
                    } else {
                        InputStream errorStream = connection.getErrorStream();
                        in = (errorStream != null) ? new BufferedInputStream(errorStream) : null;
                    }
                } else {
                    // For 201, 400 and 401 the reason phrase becomes both the response data and
                    // the error text; a 404, for example, instead gives message 10001 followed by
                    // "404" and the reason phrase.
                    if (networkErrorCode == 201 || networkErrorCode == 401) {
                        responseData.append(connection.getResponseMessage());
                        resultMessage.append(responseMessage);
                    } else if (networkErrorCode == 400) {
                        responseData.append(connection.getResponseMessage());
                        resultMessage.append(responseMessage);
                    } else {
                        resultMessage.append(ErrorMessages.getMessage(context, 10001) + networkErrorCode + " " + responseMessage);
                    }

                    in = null;
                }

                if (in != null) {
                    // Reads the whole stream into memory in 1024-byte chunks and decodes it once
                    // as UTF-8, so multi-byte characters split across chunks still decode
                    // correctly.
                    byte[] buffer = new byte[1024];

                    ByteArrayOutputStream output = new ByteArrayOutputStream();

                    for (int count; (count = in.read(buffer)) != -1; ) {
                        output.write(buffer, 0, count);
                    }

                    responseData.append(new String(output.toByteArray(), "UTF-8"));
                    in.close();
                    in = null;

                    // a 200 response is reported with code 0
                    if (networkErrorCode == 200) {
                        networkErrorCode = 0;
                    } else if (networkErrorCode == 204) {
                        // Reached only in jsonMode; a 204 keeps code 204 and adds this text to the
                        // error message, since its body is empty.
                        resultMessage.append("no data found");
                    }
                }

                // On success the connection is released here and set to null, so the finally
                // blocks skip a second disconnect.
                connection.disconnect();
                connection = null;
            }
        } catch (MalformedURLException me) {
            try {
                if (logErrors) {
                    Logger2.log("PAYMENT_SDK", me, true, true);
                }
                // A malformed or empty URL is an I/O failure before any connection, so it gets
                // 701 like the other I/O failures, never the 0 of a success.
                networkErrorCode = 701;
                // When the exception has text, it is appended after a comma to message 10001.
                String me_message = (me.getLocalizedMessage() == null) ? "" : ", "
                        + me.getLocalizedMessage();
                resultMessage.append(ErrorMessages.getMessage(context, 10001) + me_message);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ex) {
                    }
                }
                if (os != null) {
                    try {
                        os.flush();
                        os.close();
                    } catch (Exception ex) {
                    }
                }

                if (wr != null) {
                    try {
                        wr.flush();
                        wr.close();
                    } catch (Exception ex) {
                    }
                }

                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (UnknownHostException uhe) {
            try {
                if (logErrors) {
                    Logger2.log("PAYMENT_SDK", uhe, true, true);
                }
                // An unresolvable host maps to 801 when ErrorMessages reports no network and to
                // 805 otherwise.
                if (!ErrorMessages.isNetworkAvailable(context)) {
                    resultMessage.append(ErrorMessages.getMessage(context, 10001) + " (801), "
                            + ErrorMessages.getMessage(context, 801));
                    networkErrorCode = 801;
                } else {
                    resultMessage.append(ErrorMessages.getMessage(context, 10001) + " (805), "
                            + ErrorMessages.getMessage(context, 805));
                    networkErrorCode = 805;
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ex) {
                    }
                }
                if (os != null) {
                    try {
                        os.flush();
                        os.close();
                    } catch (Exception ex) {
                    }
                }

                if (wr != null) {
                    try {
                        wr.flush();
                        wr.close();
                    } catch (Exception ex) {
                    }
                }

                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (SocketTimeoutException ste) {
            try {
                if (logErrors) {
                    Logger2.log("PAYMENT_SDK", ste, true, true);
                }
                String ste_message;
                if (ste.getLocalizedMessage() == null) {
                    ste_message = "";
                } else {
                    ste_message = ", " + ste.getLocalizedMessage();
                }
                // Only text containing "read timed out" counts as a read timeout (804); any other
                // timeout, such as a connect timeout, becomes 803.
                if (ste.getLocalizedMessage() != null
                        && ste.getLocalizedMessage().toLowerCase().contains("read timed out")) {
                    resultMessage.append(ErrorMessages.getMessage(context, 10001) + " (804)" + ste_message);
                    networkErrorCode = 804;
                } else {
                    resultMessage.append(ErrorMessages.getMessage(context, 10001) + " (803)" + ste_message);
                    networkErrorCode = 803;
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ex) {
                    }
                }
                if (os != null) {
                    try {
                        os.flush();
                        os.close();
                    } catch (Exception ex) {
                    }
                }

                if (wr != null) {
                    try {
                        wr.flush();
                        wr.close();
                    } catch (Exception ex) {
                    }
                }

                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (ConnectException ce) {
            try {
                if (logErrors) {
                    Logger2.log("PAYMENT_SDK", ce, true, true);
                }
                // A refused connection maps to 801 without a network and to 802 with one.
                if (!ErrorMessages.isNetworkAvailable(context)) {
                    resultMessage.append(ErrorMessages.getMessage(context, 10001) + " (801), "
                            + ErrorMessages.getMessage(context, 801));
                    networkErrorCode = 801;
                } else {
                    resultMessage.append(ErrorMessages.getMessage(context, 10001) + " (802), "
                            + ErrorMessages.getMessage(context, 802));
                    ce.printStackTrace();
                    networkErrorCode = 802;
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ex) {
                    }
                }
                if (os != null) {
                    try {
                        os.flush();
                        os.close();
                    } catch (Exception ex) {
                    }
                }

                if (wr != null) {
                    try {
                        wr.flush();
                        wr.close();
                    } catch (Exception ex) {
                    }
                }

                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (IOException ioe) {
            try {
                // Java requires the IOException subclasses above to be caught first; every other
                // IOException, including SSL failures, lands here.
                String ioe_message = (ioe.getLocalizedMessage() == null) ? ""
                        : ", " + ioe.getLocalizedMessage();
                // The first handshake failure on this instance refetches the certificate and
                // reruns execute(), which delivers the result itself, so the return skips this
                // run's delivery; if the fetch throws, its message replaces the original text and
                // the failure is reported as 701.
                if (ioe instanceof SSLHandshakeException && retriedWithCertificates == false) {
                    try {
                        retryAfterCertificateUpdate(context, u);
                        return;
                    } catch (IOException ie) {
                        ioe_message = ie.getMessage();
                    }
                }

                if (logErrors) {
                    Logger2.log("PAYMENT_SDK", ioe, true, true);
                }
                networkErrorCode = 701;
                resultMessage.append(ErrorMessages.getMessage(context, 10001) + " (701)" + ioe_message);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ex) {
                    }
                }
                if (os != null) {
                    try {
                        os.flush();
                        os.close();
                    } catch (Exception ex) {
                    }
                }

                if (wr != null) {
                    try {
                        wr.flush();
                        wr.close();
                    } catch (Exception ex) {
                    }
                }

                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (Exception e) {
            try {
                if (logErrors) {
                    Logger2.log("PAYMENT_SDK", e, true, true);
                }
                String e_message = (e.getLocalizedMessage() == null) ? "" : ", "
                        + e.getLocalizedMessage();
                // Any other exception, including runtime ones such as a failed cast or a bad
                // file-name index, is reported as 700.
                networkErrorCode = 700;
                resultMessage.append(ErrorMessages.getMessage(context, 10001) + " (700)" + e_message);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ex) {
                    }
                }
                if (os != null) {
                    try {
                        os.flush();
                        os.close();
                    } catch (Exception ex) {
                    }
                }

                if (wr != null) {
                    try {
                        wr.flush();
                        wr.close();
                    } catch (Exception ex) {
                    }
                }

                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception ex) {
                    }
                }
            }
        } finally {
            // Runs on every path, including success and the early return after a retry; each close
            // is wrapped so that one failure cannot stop the others.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (Exception ex) {
                }
            }
            if (wr != null) {
                try {
                    wr.flush();
                    wr.close();
                } catch (Exception ex) {
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                }
            }
        }

        // Reset so that each request has to opt in to logging again.
        logErrors = false;
        String httpErrorMessage = resultMessage.toString();
        // For 801 to 805 the accumulated text is replaced by that code's message, formatted with
        // the code itself as its argument, so 803 formats message 803 with "803".
        if (networkErrorCode == 801) {
            httpErrorMessage = String.format(ErrorMessages.getMessage(context, 801), networkErrorCode + "");
        } else if (networkErrorCode == 802) {
            httpErrorMessage = String.format(ErrorMessages.getMessage(context, 802), networkErrorCode + "");
        } else if (networkErrorCode == 803) {
            httpErrorMessage = String.format(ErrorMessages.getMessage(context, 803), networkErrorCode + "");
        } else if (networkErrorCode == 804) {
            httpErrorMessage = String.format(ErrorMessages.getMessage(context, 804), networkErrorCode + "");
        } else if (networkErrorCode == 805) {
            httpErrorMessage = String.format(ErrorMessages.getMessage(context, 805), networkErrorCode + "");
        }

        // With no handler the result goes to onResponse() on this thread; otherwise a Message
        // carries the same three strings under httperror, networkErrCode and responsedata.
        if (callbackHandler == null) {
            onResponse(responseData.toString(), httpErrorMessage, networkErrorCode + "");
        } else {
            Message msg = new Message();
            Bundle data = new Bundle();
            msg.what = 0;
            data.putString("httperror", httpErrorMessage);
            data.putString("networkErrCode", networkErrorCode + "");
            data.putString("responsedata", responseData.toString());
            msg.setData(data);
            callbackHandler.sendMessage(msg);
        }
    }

    /**
     * Build a string containing the form fields, each preceded by the boundary from getBoundary().
     */
    String buildFormFieldsPart(String boundary) {
        // For name=amount and value=10 it emits the delimiter line, the Content-Disposition line,
        // an empty line, then 10 and CRLF; an empty formFields gives an empty string, so the body
        // starts with the first file part.
        StringBuffer post = new StringBuffer();
        Enumeration formFieldNamesEnumerator = formFields.keys();
        while (formFieldNamesEnumerator.hasMoreElements()) {
            String key = (String) formFieldNamesEnumerator
                    .nextElement();
            String value = formFields.get(key);

            // write the boundary.
            post.append(boundaryPrefix + getBoundary()
                    + lineBreak);

            // write the form field key and value.
            post.append(
                    "Content-Disposition: form-data; name=\""
                            + key + "\""
                            + lineBreak)
                    .append(lineBreak).append(value)
                    .append(lineBreak);
        }

        return post.toString();
    }

    /**
     * Build a string containing the file's information.
     *
     * @param fileIndex The index of the file.
     */
    String buildFilePart(int fileIndex) {
        // Naming rules apply in priority order: fileFieldName with filePath, fileFieldName alone,
        // fileNames by index, then fileUploadN; only the first rule can use a MIME type other than
        // the image/jpg default.
        int fileNumber = fileIndex + 1;
        String fileFormName = "";
        String fileName = "";
        String contentType = "image/jpg";
        if ((fileFieldName != null && fileFieldName.length() > 0)
                && (filePath != null && filePath.length() > 0)) {
            fileFormName = fileFieldName;
            // Takes the text after the last '/', so /sdcard/receipts/r1.png gives r1.png; a path
            // with no '/' is used whole, because lastIndexOf returns -1 and the substring starts
            // at 0.
            String lastSegment = filePath.substring(filePath.lastIndexOf("/") + 1);
            fileName = lastSegment;
            String ext = MimeTypeMap.getFileExtensionFromUrl(filePath);
            String mimeType = (ext != null) ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) : null;
            // If no MIME type is found for the extension, image/jpg stays; for r1.png the lookup
            // gives image/png.
            if (mimeType != null) {
                contentType = mimeType;
            }
        } else if (fileFieldName != null && fileFieldName.length() > 0) {
            fileFormName = fileFieldName;
            // Numbers are 1-based, so the third file becomes filename3.jpg.
            fileName = "filename" + fileNumber + ".jpg";
        } else if (fileNames != null && fileNames.size() > 0) {
            fileFormName = fileNames.get(fileNumber - 1);
            fileName = "filename" + fileNumber + ".jpg";
        } else {
            fileFormName = "fileUpload" + fileNumber;
            fileName = "filename" + fileNumber + ".jpg";
        }

        // The part header ends with an empty line, after which execute() writes the raw file
        // bytes.
        StringBuffer post = new StringBuffer();

        // write the boundary.
        post.append(
                boundaryPrefix + getBoundary()
                        + lineBreak)
                .append("Content-Disposition: form-data; name=\"")
                .append(fileFormName).append("\"")
                .append("; filename=\"").append(fileName)
                .append("\"").append(lineBreak)
                .append("Content-Type: ")
                .append(contentType).append(lineBreak)
                .append(lineBreak);
        return post.toString();
    }

    String getBoundary() {
        // A fixed delimiter; it must not occur inside any form value or file content, or the
        // server would split the body at that point.
        return "----V2ymHFg03ehbqgZCaKO6jy";
    }

    /**
     * Marks the retry before fetching so a failing rerun cannot loop; a fetch IOException reaches
     * the caller without the request running again, and on success execute() runs the whole
     * request again on the current thread and delivers its own result.
     */
    public void retryAfterCertificateUpdate(Context context, URL url) throws IOException {
        retriedWithCertificates = true;
        try {
            CertificateFetcher.fetchCertificate(context, url.getHost());
        } catch (IOException fe) {
            throw fe;
        }

        execute();
    }

    /**
     * Failures while loading the store surface in execute(), where IOException becomes 701 and the
     * key store, certificate and algorithm exceptions become 700.
     */
    private SSLContext createSslContext(String host) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, KeyManagementException, UnrecoverableKeyException {
        if (serverType == ServerType.NONE) {
            return null;
        }
        SSLContext sslContext = null;
        // The stored certificate for the host is Base64 text, and decoding it yields key store
        // bytes in PKCS12 or BKS format depending on serverType.
        byte[] certData = Base64.decode(CertificateFetcher.getCertificate(context, false, host), Base64.DEFAULT);
        ByteArrayInputStream bin = new ByteArrayInputStream(certData);
        // This server type authenticates the client: the PKCS12 store supplies key managers, and
        // the null trust managers leave server checks to the platform defaults.
        if (serverType == ServerType.BPCL) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(bin, "<keystore-password>".toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
            keyManagerFactory.init(keyStore, "<keystore-password>".toCharArray());
            KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, null, null);
        } else {
            // Every other type trusts the server certificates held in the BKS store instead of the
            // system ones, and sends no client key.
            KeyStore trustStore = KeyStore.getInstance("BKS");
            trustStore.load(bin, "<keystore-password>".toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init(trustStore);

            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
        }

        return sslContext;
    }
}

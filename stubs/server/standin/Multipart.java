// Stand-in for the app's back end (a server that can't be had): reads the multipart/form-data bodies the app sends with httpmime.
package standin;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parts of one multipart/form-data body: text parts by name (decoded in their own charset,
 * UTF-8 if none) and parts with a file name as bytes.
 */
final class Multipart {

    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();

    static Multipart parse(String contentType, byte[] body) {
        Multipart multipart = new Multipart();
        byte[] first = ("--" + param(contentType, "boundary")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + param(contentType, "boundary")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) {
            return multipart;
        }
        pos += first.length;
        // each part: CRLF, headers, CRLF CRLF, content, CRLF--boundary; "--" after the boundary ends the body
        while (pos + 2 <= body.length && body[pos] != '-') {
            int headersStart = pos + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int end = indexOf(body, next, headersStart);
            if (headersEnd < 0 || end < 0) {
                break;
            }
            String name = null;
            String fileName = null;
            Charset charset = StandardCharsets.UTF_8;
            for (String header : new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1).split("\r\n")) {
                String lower = header.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = param(header, "name");
                    fileName = param(header, "filename");
                } else if (lower.startsWith("content-type:") && param(header, "charset") != null) {
                    charset = Charset.forName(param(header, "charset"));
                }
            }
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
            if (name != null) {
                if (fileName != null) {
                    multipart.files.put(name, content);
                } else {
                    multipart.fields.put(name, new String(content, charset));
                }
            }
            pos = end + next.length;
        }
        return multipart;
    }

    /** The value of one "key=value" parameter of a header, without quotes; null if absent. */
    static String param(String header, String key) {
        for (String part : header.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(key)) {
                return pair[1].trim().replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}

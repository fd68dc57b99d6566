// Stands in for the app's server: one request to the server stand-in, as its handlers see it.
package tomserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request under /api/v3/: its method, path, path parameters, query, headers (lower-case names),
 * body and, once authenticated, its learner. Handlers answer with a value for the envelope's
 * "response", or throw an {@link ApiError}.
 */
final class ApiRequest {

    final String method;
    /** The path under /api/v3/, without a leading slash. */
    final String path;
    final Map<String, String> query;
    final Map<String, String> headers;
    final String body;
    /** scheme://host:port of this server as the client reached it. */
    final String origin;
    final Map<String, String> params = new LinkedHashMap<>();
    /** Headers to add to the answer (X-TOM-NEXT-TOKEN). */
    final Map<String, String> replyHeaders = new LinkedHashMap<>();
    Accounts.Learner learner;

    ApiRequest(String method, String path, Map<String, String> query, Map<String, String> headers, String body, String origin) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.body = body;
        this.origin = origin;
    }

    String param(String name) {
        return params.get(name);
    }

    String query(String name) {
        return query.get(name);
    }

    int intQuery(String name, int fallback) {
        String value = query.get(name);
        try {
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("Bad " + name + ": " + value);
        }
    }

    String header(String name) {
        return headers.get(name.toLowerCase());
    }

    Map<String, Object> jsonBody() {
        Object value = Json.parse(body);
        if (value != null && !(value instanceof Map)) {
            throw new ApiError(400, 400, "A JSON object is expected");
        }
        return value == null ? new LinkedHashMap<String, Object>() : Json.map(value);
    }

    /** The base URL of the API, ending in "/api/v3/". */
    String apiBase() {
        return origin + "/api/v3/";
    }

    String language() {
        String lang = header("X-TOM-APPLICATION-LANGUAGE");
        return lang == null || lang.isEmpty() ? null : lang;
    }
}

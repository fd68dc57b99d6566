// Stands in for the app's server: an error answer of the server stand-in (status, errno, response).
package tomserver;

/**
 * Ends a request with an HTTP status other than 200; errno goes into the envelope's meta and
 * response (optional) into its "response".
 */
final class ApiError extends RuntimeException {

    final int status;
    final int errno;
    final Object response;

    ApiError(int status, int errno, String message) {
        this(status, errno, message, null);
    }

    ApiError(int status, int errno, String message, Object response) {
        super(message);
        this.status = status;
        this.errno = errno;
        this.response = response;
    }

    static ApiError notFound(String what) {
        return new ApiError(404, 404, what + " not found");
    }

    static ApiError badRequest(String message) {
        return new ApiError(400, 400, message);
    }
}

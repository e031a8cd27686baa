package ro.syrinix.jpf.base.composite;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;

/**
 * It's time to construct some wrappers for several HTTP request functionality.
 * This wrappers will implement some error checking and user-friendly reports.
 */
public final class CompositeRequestUtils {
	/** Constructor (private, as in all other "helper" classes, containing only static members) */
	private CompositeRequestUtils() {}

	/** Common throw expected exception, request parameter not found */
	static private void throwMissingParameter(String name) {
		//Throw exception (prepare a descriptive message)
		throw new JpfCompositeException("Expected request parameter named '" + name + "' is missing");
	}

	/**
	 * Retrieve a request parameter as String. If the parameter does not exist,
	 * the default value is returned
	 * @param name parameter name
	 * @param defaultValue default value for the parameter
	 */
	static public String getParameter(String name, String defaultValue) {
		//Get the request parameter
		String value = CompositeRequestCtx.getRequest().getParameter(name);
		//Is it available?
		return (value == null ? defaultValue : value);
	}

	/**
	 * Retrieve a request parameter. If the parameter does no exists,
	 * an exception is thrown
	 * @param name parameter name
	 */
	static public String getParameter(String name) {
		//Get the parameter
		String value = getParameter(name, (String) null);
		//Does request parameter exists?
		if (value == null) {
			// throwMissingParameter always throws, so past this point value is never null.
			throwMissingParameter(name);
		}
		//Parameter is ok!
		return value;
	}

	/**
	 * Retrieve a request parameter. If the parameter is not provided,
	 * or if parameter value is not inside some valid any values
	 * specified, an exception is thrown
	 * @param name parameter name
	 * @param validValues valid values for that parameter
	 */
	static public String getParameter(String name, String[] validValues) {
		//Get the request parameter
		String value = CompositeRequestCtx.getRequest().getParameter(name);
		//Does parameter exists?
		if (value == null) {
			// Only an absent parameter counts as missing; an empty string is present. A null
			// validValues accepts any value, while an empty array rejects every value.
			throwMissingParameter(name);
		}
		//If any value is provided
		if (validValues != null) {
			//Parameter must have some of the valid values (case sensitive)
			for (int i=0; i<validValues.length; i++) {
				//Do we have a match?
				if (validValues[i].equals(value)) {
					//Then parameter value is ok!
					return value;
				}
			}
			//Report an error (provided value is invalid)
			throw new JpfCompositeException("Invalid '" + name + "' parameter " + "value: " + value);
		}
		//Any value accepted: parameter is ok!
		return value;
	}

	/**
	 * Retrieve a request parameter. If the parameter does not exists,
	 * an exception is thrown
	 * @param name parameter name
	 * @return the parameter
	 */
	static public long getLongParameter(String name) {
		//Get the request parameter
		String value = CompositeRequestCtx.getRequest().getParameter(name);
		//Does request parameter exists?
		if (value == null) {
			// Only a missing parameter gets the descriptive exception. An empty or non-numeric
			// value such as "" or "12a" throws NumberFormatException from parseLong. The same
			// holds in the defaulted overload, where a present but empty value is not replaced by
			// the default.
			throwMissingParameter(name);
		}
		//Convert it to long, return it
		return Long.parseLong(value);
	}

	/**
	 * Retrieve a request parameter. If the parameter does not exists,
	 * a default value is returned
	 * @param name parameter name
	 * @param defaultValue default parameter value
	 * @return the parameter
	 */
	static public long getLongParameter(String name, long defaultValue) {
		//Get the request parameter
		String value = CompositeRequestCtx.getRequest().getParameter(name);
		//Does request parameter exists?
		String valueOrDefault = (value == null ? "" + defaultValue : value);
		//Convert it and return to caller
		return Long.parseLong(valueOrDefault);
	}

	/**
	 * Retrieve a request parameter. If the parameter does not exists,
	 * an exception is thrown
	 * @param name parameter name
	 * @return the parameter
	 */
	static public int getIntParameter(String name) {
		//Get the request parameter
		String value = CompositeRequestCtx.getRequest().getParameter(name);
		//Does request parameter exists?
		if (value == null) {
			// Values outside the int range, such as "3000000000", also throw
			// NumberFormatException.
			throwMissingParameter(name);
		}
		//Convert it to int, return it
		return Integer.parseInt(value);
	}

	/**
	 * Retrieve a request parameter. If the parameter does not exists,
	 * a default value is returned
	 * @param name parameter name
	 * @param defaultValue default parameter value
	 * @return the parameter
	 */
	static public int getIntParameter(String name, int defaultValue) {
		//Get the request parameter
		String value = CompositeRequestCtx.getRequest().getParameter(name);
		//Does request parameter exists?
		String valueOrDefault = (value == null ? "" + defaultValue : value);
		//Convert it and return to caller
		return Integer.parseInt(valueOrDefault);
	}

	/**
	 * Retrieve a boolean request parameter. If the parameter does not exists,
	 * an exception is thrown
	 * @param name parameter name
	 * @return the parameter
	 */
	static public boolean getBooleanParameter(String name) {
		//Get the request parameter
		String value = CompositeRequestCtx.getRequest().getParameter(name);
		//Does request parameter exists?
		if (value == null) {
			// Any value other than "true" in some letter case, including "yes" or "1", yields
			// false.
			throwMissingParameter(name);
		}
		//Convert it and return to caller
		return "true".equalsIgnoreCase(value);
	}

	/**
	 * Retrieve a boolean request parameter. If the parameter does not exists,
	 * a default value is returned
	 * @param name parameter name
	 * @param defaultValue default value returned when the parameter is missing
	 * @return the parameter
	 */
	static public boolean getBooleanParameter(String name, boolean defaultValue) {
		//Get the request parameter
		String value = CompositeRequestCtx.getRequest().getParameter(name);
		//Does request parameter exists?
		return (value != null ? value.equalsIgnoreCase(String.valueOf(true)) : defaultValue);
	}

	/** Retrieve some information about the client request */
	static public String getRequestInfo(HttpServletRequest req, String sep) {
		// Collects one line per header and per request property, in this order, for diagnostic
		// output.
		List lines = new ArrayList();
		//Traverse list of headers
		Enumeration headers = req.getHeaderNames();
		while (headers.hasMoreElements()) {
			String name = (String) headers.nextElement();
			// getHeader returns only the first value of a repeated header.
			lines.add("HEADER '" + name + "' = '" + req.getHeader(name) + "'");
		}
		lines.add("authType: '" + req.getAuthType() + "'");
		lines.add("contextPath: '" + req.getContextPath() + "'");
		lines.add("method: '" + req.getMethod() + "'");
		lines.add("pathInfo: '" + req.getPathInfo() + "'");
		lines.add("pathTranslated: '" + req.getPathTranslated() + "'");
		lines.add("queryString: '" + req.getQueryString() + "'");
		lines.add("remoteUser: '" + req.getRemoteUser() + "'");
		lines.add("requestedSessionID: '" + req.getRequestedSessionId() + "'");
		lines.add("requestURI: '" + req.getRequestURI() + "'");
		lines.add("requestURL: '" + req.getRequestURL() + "'");
		lines.add("servletPath: '" + req.getServletPath() + "'");
		lines.add("caracterEncoding: '" + req.getCharacterEncoding() + "'");
		// The servlet API reports -1 here when the length is unknown.
		lines.add("contentLength: '" + req.getContentLength() + "'");
		lines.add("contentType: '" + req.getContentType() + "'");
		lines.add("protocol: '" + req.getProtocol() + "'");
		lines.add("remoteAddr: '" + req.getRemoteAddr() + "'");
		lines.add("remoteHost: '" + req.getRemoteHost() + "'");
		lines.add("scheme: '" + req.getScheme() + "'");
		lines.add("serverName: '" + req.getServerName() + "'");
		lines.add("serverPort: '" + req.getServerPort() + "'");
		lines.add("secure: '" + req.isSecure() + "'");
		//Construct final info
		StringBuffer result = new StringBuffer();
		for (int i=0; i<lines.size(); i++) {
			// The separator follows every line, including the last. Lines "a" and "b" with sep
			// "\n" give "a\nb\n".
			result.append(""+lines.get(i));
			result.append(sep);
		}
		//Return final
		return result.toString();
	}
}

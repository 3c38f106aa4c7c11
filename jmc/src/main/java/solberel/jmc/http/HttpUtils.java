/*
 * Returns a request URI's text after its last slash, for example index.jsp from /app/index.jsp, or
 * the whole URI if it has no slash.
 */
package solberel.jmc.http;

import javax.servlet.http.HttpServletRequest;

public class HttpUtils {

  public static String getRequestPage (HttpServletRequest request) {
    
    String path = request.getRequestURI();
    int slashIndex = path.lastIndexOf('/');
    if (slashIndex != -1)
      return path.substring(slashIndex + 1);
    else
      return path;
  }
}

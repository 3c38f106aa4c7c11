package solberel.jmc.l10n.tags;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import solberel.util.RB;

/**
 * Use this tag to initialize the localization environment.
 *
 * By default, the locale of the web server is considered
 * as the default locale for localization.
 * The initTag provides a method of switching the default locale from the web server to something else.
 * 
 */
public class InitTag extends TagSupport
{
  // Name of string table as stored in the global application context.
  static final String GLOBAL_STRING_TABLE = "solberel.jmc.l10n.table";

  // Name of string table use to exchange data between InitTag and page which performs the definitions.
  static final String TABLE_EXCHANGE_KEY = "solberel.jmc.l10n.string.table";

  /**
   * Captured when the tag is created so doEndTag can restore the language that setLanguage
   * changes for this tag.
   */
  private Locale originalLocaleValue     = Locale.getDefault();
  private String languageCode            = Locale.getDefault().getLanguage();
  private boolean debug;
  private boolean debugColor;
  private String filename;

  public void setFilename(String inFilename) {

    filename = inFilename;
  }

  /**
   * String table ready for use, it contains a set of tables, one per language.
   */
  private Map stringTables = null;

  private static final String JMC_L10N_DEBUG = "solberel.jmc.l10n_debug";

  private static final String SERVLET_PATH = "javax.servlet.include.servlet_path";

  public InitTag () {
  }

  /**
   * Sets the language to be used for the current page.
   * Currently supported are: en (US), ja (Japanese), es (Europe/Spanish), fr (French)
   */
  public void setLanguage(String lang) {
    
    Locale localeValue = null;

    // Unrecognised codes leave languageCode unchanged. A null lang throws
    // NullPointerException.
    if (lang.equals("en")) {

      localeValue = Locale.US;

    } else if (lang.equals("ja")) {

      localeValue = Locale.JAPAN;

    } else if (lang.equals("es")) {

      localeValue = new Locale("es", "ES");

    } else if (lang.equals("fr")) {

      localeValue = Locale.FRANCE;
    }

    if (localeValue != null) {

      // Only this tag's language changes; the JVM-wide default locale stays as it is for other
      // requests.
      languageCode = localeValue.getLanguage();
    }
  }

  public boolean isDebug() {

    return debug;
  }

  public boolean isDebugColor() {

    return debugColor;
  }

  public int doStartTag() throws JspException 
  {
    // The session attribute selects the debug mode; any value other than on, color or off leaves
    // the current flags unchanged.
    String l10nDebugMode = (String)pageContext.getSession().getAttribute(JMC_L10N_DEBUG);

    if (l10nDebugMode != null) {

      if (l10nDebugMode.equals("on"))
        {
          debug = true;
          debugColor = false;
        }

      if (l10nDebugMode.equals("color"))
        {
          debug = true;
          debugColor = true;
        }

      if (l10nDebugMode.equals("off"))
        {
          debug = false;
          debugColor = false;
        }
    }

    int pos = 0;

    // For JST files, the page path comes from the filename attribute.
    String path;
    if ((filename != null) && (filename.toLowerCase().endsWith(".jst"))) 
      path = filename;   
    else
      // Otherwise, obtain the scopeId by using the path of this page, the included one if any.
      path = getPagePath();
    

    // Replace slash by dots to create the scopeId.
    while ( (pos=path.indexOf('/')) != -1 ) {
      path = path.substring(0, pos) + "." + path.substring(pos+1);
    }
    
    String l10nTableKey = GLOBAL_STRING_TABLE + path;
    
    // Requests of the same page share the table in the application scope, so it is fetched or
    // created, and filled, under the application's lock; str tags read it through its own lock.
    synchronized (pageContext.getServletContext()) {
      // Attempts to retrieve L10n string table already stored in the application scope.
      stringTables = (Map)pageContext.getAttribute(l10nTableKey, PageContext.APPLICATION_SCOPE);

      // Creates a new string table, empty for the moment.
      if (stringTables == null)
        stringTables = Collections.synchronizedMap(new HashMap());
    
      // Load the string table of the language code, if necessary.
      if ( (stringTables.get(languageCode) == null) &&
           (!localeIsDefault()) )
        {
          updateStringTable(languageCode);
          // The map is stored again even if the include failed, so the language stays missing and
          // another load is attempted on the next request.
          pageContext.setAttribute(l10nTableKey, stringTables, PageContext.APPLICATION_SCOPE);
        }
    }
    
    return EVAL_BODY_INCLUDE;
  }

  public int doEndTag() throws JspTagException 
  {
    // Restores languageCode, undoing setLanguage for later pages.
		languageCode = originalLocaleValue.getLanguage();
    
    return EVAL_PAGE;
  }
	
  /**
   * Executes the string definition file for the new languageCode to be used.
   */
  private void updateStringTable(String languageCode) throws JspException
  {
    String localizationFile = getLocalizationPage(languageCode);

    try 
      {
        // The included page is expected to run a DefineTag, which leaves its table in the request
        // attribute read next.
        pageContext.include(localizationFile);
        
        stringTables.put(languageCode, 
                         pageContext.getRequest().getAttribute(TABLE_EXCHANGE_KEY));
      } 
    catch (IOException ioe)
      {
        // IO failures are logged only in debug mode; otherwise they are dropped and the page falls
        // back to body text.
        if (debug)
          pageContext.getServletContext().log("IOException = " + ioe.getMessage());
      } 
    catch (ServletException se) 
      {
        // Outside debug mode a ServletException is dropped without any message.
        if (debug)
          throw new JspException 
            (RB.getString(this, "InitTag.ServletException", se.getMessage()));
      }    
  }
  
  /**
   * Returns the contents of the string stored in this tag's String table
   * identified by the given key.
   */
  String getString (String id) {

    // Returns null when no table or no entry exists, which lets callers fall back to the body
    // text.
    Map table = (Map)stringTables.get(languageCode);

    return (table == null) ? null : (String)table.get(id);
  }

  public boolean localeIsDefault() {

    return (languageCode == null) || (languageCode.equals("en"));
  }

  private String getLocalizationPage (String languageCode) {

    String page = getPagePath ();

    // E.g. language "fr" and servlet path "/admin/a.jsp" give "/l10n_jsp/fr/admin/a.jsp".
    return "/l10n_jsp/" + languageCode + page;
  }

  private String getPagePath () {

    // When the page is included, the include servlet path names the included page rather than the
    // outer request.
    String sp = (String)pageContext.getRequest().
      getAttribute(SERVLET_PATH);

    if (sp == null)
      sp = 
        ((HttpServletRequest)pageContext.getRequest()).getServletPath();

    return sp;
  }
}

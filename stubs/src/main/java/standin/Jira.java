// Jira stand-in: a small server that plays the Jira instance, with the plugin under test, for the suites.
// It holds its state in memory. Start it with the base URL to serve, e.g. http://localhost:2990/jira
package standin;

import com.sun.jersey.api.container.httpserver.HttpServerFactory;
import com.sun.jersey.api.core.DefaultResourceConfig;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.ws.rs.Consumes;
import javax.ws.rs.CookieParam;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;
import javax.xml.parsers.DocumentBuilderFactory;

import org.codehaus.jackson.jaxrs.JacksonJsonProvider;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Serves the pages and REST resources that the suites use. They are held in static in-memory
 * fields that last until a restore or a restart, whereas Jira keeps its data in a database. Only
 * admin/admin logs in, with a random cookie whose login is never removed. Pages are bare HTML
 * holding just the links and forms that the suites click.
 */
@Path("/")
public class Jira
{
    private static final String LOGIN = "JSESSIONID";
    private static final String SESSIONS_TAB = "bonfire-sessions";
    private static final String LOGIN_FORM = "<form method=\"post\" action=\"login.jsp\">Username <input name=\"os_username\">"
            + " Password <input type=\"password\" name=\"os_password\"> <input type=\"submit\" name=\"login\" value=\"Log In\"></form>";
    /**
     * The fields of a new issue, and whether each is required: the fields resource lists them, issue-ext checks them.
     */
    private static final Map<String, Boolean> CREATE_FIELDS = new LinkedHashMap<>();
    private static final Map<String, String> NEXT_STATUS = Map.of("CREATED", "STARTED", "STARTED", "PAUSED", "PAUSED", "STARTED");
    private static final Map<String, String> STATUS_ACTION = Map.of("CREATED", "Start", "STARTED", "Pause", "PAUSED", "Resume");

    private static String baseUrl;
    private static final Set<String> logins = new HashSet<>();
    /**
     * The issues of each project, by project key; its keys are the projects.
     */
    private static final Map<String, List<Map<String, String>>> issues = new LinkedHashMap<>();
    private static final List<TestSession> sessions = new ArrayList<>();
    private static String studioLicense;
    private static String bonfireLicense;
    private static String enabledApplications;

    static
    {
        CREATE_FIELDS.put("summary", true);
        CREATE_FIELDS.put("description", false);
    }

    private static class TestSession
    {
        final String project;
        String name;
        final String info;
        String status = "CREATED";

        TestSession(String project, String name, String info)
        {
            this.project = project;
            this.name = name;
            this.info = info;
        }
    }

    public static void main(String[] args) throws Exception
    {
        baseUrl = args[0] + "/";
        HttpServerFactory.create(baseUrl, new DefaultResourceConfig(Jira.class, JacksonJsonProvider.class)).start();
    }

    @GET
    @Path("login.jsp")
    public Response loginForm()
    {
        return html("Log in", LOGIN_FORM);
    }

    @POST
    @Path("login.jsp")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public Response login(@FormParam("os_username") String username, @FormParam("os_password") String password)
    {
        // Only this one pair is accepted, and no user directory is consulted as it would be in
        // Jira.
        if (!"admin".equals(username) || !"admin".equals(password))
        {
            return html("Log in", "<p id=\"login-error\">Wrong username or password.</p>" + LOGIN_FORM);
        }
        String login = UUID.randomUUID().toString();
        logins.add(login);
        return Response.seeOther(URI.create("secure/Dashboard.jspa")).cookie(new NewCookie(LOGIN, login, "/", null, null, -1, false)).build();
    }

    @GET
    @Path("secure/Dashboard.jspa")
    public Response dashboard(@CookieParam(LOGIN) String login)
    {
        StringBuilder projects = new StringBuilder("<a href=\"secure/admin/default.jspa\">Administration</a><ul>");
        issues.keySet().forEach(key -> projects.append("<li><a href=\"browse/").append(key).append("\">").append(key).append("</a></li>"));
        return page(login, "System Dashboard", projects + "</ul>");
    }

    /**
     * Both admin paths give the same page, holding only the plugin's two links, unlike Jira's full
     * administration screens.
     */
    @GET
    @Path("secure/admin/{page: default.jspa|ViewApplicationProperties.jspa}")
    public Response admin(@CookieParam(LOGIN) String login)
    {
        // An instance that holds a licence posted to the studio servlet runs as the hosted edition, whose admin
        // hides the plugin's links.
        String hidden = studioLicense == null ? "" : " style=\"display:none\"";
        return page(login, "Administration", "<a id=\"bonfire-license\" href=\"secure/admin/bonfire/license\"" + hidden
                + ">Plugin License</a> <a id=\"bonfire-settings\"" + hidden + ">Plugin Settings</a>");
    }

    @GET
    @Path("secure/admin/bonfire/license")
    public Response bonfireLicense(@CookieParam(LOGIN) String login)
    {
        return page(login, "Plugin License", "<p id=\"license\">" + escape(bonfireLicense) + "</p>"
                + form("secure/admin/bonfire/license", "<textarea name=\"license\"></textarea><input type=\"submit\" id=\"license-submit\" value=\"Save\">"));
    }

    @POST
    @Path("secure/admin/bonfire/license")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public Response saveBonfireLicense(@CookieParam(LOGIN) String login, @FormParam("license") String license)
    {
        return change(login, () -> bonfireLicense = license, "secure/admin/bonfire/license");
    }

    @GET
    @Path("browse/{key}")
    public Response browse(@CookieParam(LOGIN) String login, @PathParam("key") String key, @QueryParam("selectedTab") String tab,
            @QueryParam("dialog") String dialog)
    {
        String sessionsTab = "browse/" + escape(key) + "?selectedTab=" + SESSIONS_TAB;
        StringBuilder body = new StringBuilder("<a id=\"sessions-tab\" href=\"" + sessionsTab + "\">Test Sessions</a>");
        if (SESSIONS_TAB.equals(tab))
        {
            body.append("<ul id=\"sessions\">");
            for (int i = 0; i < sessions.size(); i++)
            {
                if (sessions.get(i).project.equals(key))
                {
                    body.append("<li><a class=\"session\" href=\"session/").append(i + 1).append("\">").append(escape(sessions.get(i).name)).append("</a></li>");
                }
            }
            body.append("</ul><a id=\"create-session\" href=\"").append(sessionsTab).append("&amp;dialog=create\">Create Session</a>");
            if ("create".equals(dialog))
            {
                body.append(form("browse/" + escape(key), "Name <input name=\"name\"> Additional info <textarea name=\"info\"></textarea>"
                        + "<input type=\"submit\" id=\"create-submit\" value=\"Create\">"));
            }
        }
        return page(login, "Project " + escape(key), body.toString());
    }

    @POST
    @Path("browse/{key}")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public Response createSession(@CookieParam(LOGIN) String login, @PathParam("key") String key, @FormParam("name") String name,
            @FormParam("info") String info)
    {
        return change(login, () -> sessions.add(new TestSession(key, name, info)), "browse/" + key + "?selectedTab=" + SESSIONS_TAB);
    }

    @GET
    @Path("session/{id}")
    public Response session(@CookieParam(LOGIN) String login, @PathParam("id") int id, @QueryParam("dialog") String dialog)
    {
        TestSession session = session(id);
        String action = STATUS_ACTION.get(session.status);
        return page(login, "Test Session", "<p>Session <span id=\"session-id\">" + id + "</span>: <span id=\"session-name\">"
                + escape(session.name) + "</span></p><p id=\"session-info\">" + escape(session.info) + "</p><p>Status: <span id=\"session-status\">"
                + session.status + "</span></p>"
                + (action == null ? "" : form("session/" + id + "/status", "<input type=\"submit\" id=\"status-button\" value=\"" + action + "\">"))
                + "<a id=\"edit-session\" href=\"session/" + id + "?dialog=edit\">Edit</a> <a id=\"complete-session\" href=\"session/" + id
                + "?dialog=complete\">Complete</a>"
                + ("edit".equals(dialog) ? form("session/" + id + "/edit", "Name <input name=\"name\" value=\"" + escape(session.name)
                        + "\"><input type=\"submit\" id=\"edit-submit\" value=\"Save\">") : "")
                + ("complete".equals(dialog) ? form("session/" + id + "/complete", "<input type=\"submit\" id=\"complete-submit\" value=\"Complete\">") : ""));
    }

    /**
     * The status button (action "status"), the edit dialog ("edit") and the complete dialog ("complete").
     */
    @POST
    @Path("session/{id}/{action}")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public Response updateSession(@CookieParam(LOGIN) String login, @PathParam("id") int id, @PathParam("action") String action,
            @FormParam("name") String name)
    {
        TestSession session = session(id);
        return change(login, () -> {
            switch (action)
            {
                case "edit" -> session.name = name;
                case "complete" -> session.status = "COMPLETED";
                default -> session.status = NEXT_STATUS.getOrDefault(session.status, session.status);
            }
        }, "session/" + id);
    }

    @POST
    @Path("plugins/servlet/studio/license")
    public void setStudioLicense(String license)
    {
        studioLicense = license;
    }

    @GET
    @Path("plugins/servlet/studio/license")
    @Produces(MediaType.TEXT_PLAIN)
    public String studioLicense()
    {
        return studioLicense;
    }

    /**
     * The enabled applications, as names separated by commas.
     */
    @PUT
    @Path("rest/applications/1.0/enabled")
    public void enableOnly(String applications)
    {
        enabledApplications = applications;
    }

    @GET
    @Path("rest/applications/1.0/enabled")
    @Produces(MediaType.TEXT_PLAIN)
    public String enabledApplications()
    {
        return enabledApplications;
    }

    /**
     * Replaces the projects with the posted data's, and clears issues, test sessions, licences and enabled applications.
     */
    @POST
    @Path("rest/backdoor/1.0/restore")
    public void restore(InputStream data) throws Exception
    {
        // Only each project element's key attribute is read, and the rest of the backup, including
        // users and issues, is ignored, unlike Jira's restore, which imports the whole backup.
        NodeList projects = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data).getElementsByTagName("project");
        issues.clear();
        sessions.clear();
        studioLicense = null;
        bonfireLicense = null;
        enabledApplications = null;
        for (int i = 0; i < projects.getLength(); i++)
        {
            issues.put(((Element) projects.item(i)).getAttribute("key"), new ArrayList<>());
        }
    }

    @POST
    @Path("rest/bonfire/1.0/issue-ext")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response createIssue(Map<String, String> issue)
    {
        Map<String, String> errors = new LinkedHashMap<>();
        List<Map<String, String>> projectIssues = issues.get(issue.get("projectKey"));
        if (projectIssues == null)
        {
            errors.put("projectKey", "No project with key '" + issue.get("projectKey") + "'.");
        }
        CREATE_FIELDS.forEach((field, required) -> {
            if (required && (issue.get(field) == null || issue.get(field).isBlank()))
            {
                errors.put(field, "The " + field + " is required.");
            }
        });
        if (!errors.isEmpty())
        {
            return Response.status(Response.Status.BAD_REQUEST).entity(Map.of("errorMessages", List.of(), "errors", errors)).build();
        }
        projectIssues.add(issue);
        return Response.ok(Map.of("key", issue.get("projectKey") + "-" + projectIssues.size())).build();
    }

    @GET
    @Path("rest/bonfire/1.0/fields")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, Boolean> fields(@QueryParam("projectKey") String projectKey)
    {
        if (!issues.containsKey(projectKey))
        {
            throw new WebApplicationException(Response.status(Response.Status.NOT_FOUND).entity("No project with key '" + projectKey + "'.")
                    .type(MediaType.TEXT_PLAIN).build());
        }
        // Every project gets the same fixed field list, whatever its field configuration would be
        // in Jira.
        return CREATE_FIELDS;
    }

    private static TestSession session(int id)
    {
        if (id < 1 || id > sessions.size())
        {
            throw new WebApplicationException(Response.Status.NOT_FOUND);
        }
        return sessions.get(id - 1);
    }

    /**
     * A page for a logged-in browser; any other goes to the login form.
     */
    private static Response page(String login, String title, String body)
    {
        return logins.contains(login) ? html(title, body) : Response.seeOther(URI.create("login.jsp")).build();
    }

    /**
     * A form post from a logged-in browser: makes the change, then shows the next page.
     */
    private static Response change(String login, Runnable change, String next)
    {
        if (!logins.contains(login))
        {
            return Response.seeOther(URI.create("login.jsp")).build();
        }
        change.run();
        return Response.seeOther(URI.create(next)).build();
    }

    private static Response html(String title, String body)
    {
        return Response.ok("<html><head><base href=\"" + baseUrl + "\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "</body></html>", MediaType.TEXT_HTML).build();
    }

    private static String form(String action, String fields)
    {
        return "<form method=\"post\" action=\"" + action + "\">" + fields + "</form>";
    }

    private static String escape(String text)
    {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}

/*
 * End-to-end tests for the patch tool. Before each test the stub installation and the tool config
 * are copied into a temporary folder, with the tool placed at base/svgpatch. Each run resets
 * SystemConfig, points user.dir at the tool folder and feeds scripted answers through System.in,
 * then restores both. The checks then read the web application files, the MD5 record under
 * base/patchinfo and the support zip under base/temporary.
 */
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rentedex.svgpatch.environment.SystemConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Runs SvgPatch.main on copies of stubs/rentedex and config/, with the tool in <installation>/base/svgpatch. */
public class SvgPatchTest
{

    /**
     * Resolved once at class load from the working directory, before any run changes user.dir, so
     * the stubs and config are still found after later runs.
     */
    private static final Path PROJECT = new File("").getAbsoluteFile().toPath();
    /**
     * Class name the tests look for in the controller XML to tell whether the patch is applied.
     */
    private static final String SVG = "com.rentedex.ctp.workflow.designer.controller.WorkFlowSvgDesignerController";
    private static final String XML = "WEB-INF/cfgHome/spring/spring-workflow-controller.xml";
    private static final String PAGE = "WEB-INF/jsp/ctp/workflow/workflowDesigner.jsp";
    /**
     * The payload for this page is stored under config with a ".1" suffix; the tests expect it to
     * land here without that suffix.
     */
    private static final String SVG_PAGE = "WEB-INF/jsp/ctp/workflow/workflowDesigner_svg.jsp";
    private static final String JSP = "WEB-INF/jsp/common/common4coll.jsp";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Path install;
    private Path web;
    private Path tool;
    private Path record;
    private Path zip;

    /**
     * Runs before each test on a fresh temporary folder, so no test sees another's changes.
     */
    @Before
    public void copyInstallation() throws IOException
    {
        install = tmp.getRoot().toPath().resolve("rentedex");
        web = install.resolve("ApacheJetspeed/webapps/rentedex");
        tool = install.resolve("base/svgpatch");
        record = install.resolve("base/patchinfo/SVG_PATCH_MD5_FILE");
        zip = install.resolve("base/temporary/svg_patch/svg-patch-upload.zip");
        copyDir(PROJECT.resolve("stubs/rentedex"), install);
        copyDir(PROJECT.resolve("config"), tool.resolve("config"));
    }

    @Test
    public void appliesPatch() throws IOException
    {
        run(tool);
        assertTrue(read(web.resolve(XML)).contains(SVG));
        // The installed page must equal the ".1" payload byte for byte, and no suffixed copy may
        // be left in the web folder.
        assertEquals(read(tool.resolve("config/patchs/V6.1/rentedex/" + SVG_PAGE + ".1")), read(web.resolve(SVG_PAGE)));
        assertFalse(Files.exists(web.resolve(SVG_PAGE + ".1")));
        assertTrue(Files.exists(web.resolve("common/workflow/workflowSvg.css")));
        assertTrue(read(record).contains("/" + SVG_PAGE));
    }

    @Test
    public void rollsBackPatch() throws IOException
    {
        String xml = read(web.resolve(XML));
        run(tool);
        // The second run answers "y" to the prompt, which the tests use to trigger rollback of the
        // applied patch.
        run(tool, "y");
        assertEquals(xml, read(web.resolve(XML)));
        assertFalse(Files.exists(web.resolve(SVG_PAGE)));
        assertFalse(Files.exists(web.resolve("common/workflow/workflowSvg.css")));
        assertFalse(Files.exists(record));
    }

    @Test
    public void refusesRollbackWhenPatchedFileChanged() throws IOException
    {
        run(tool);
        // Changing a patched file after install makes rollback refuse, so the XML keeps the patch
        // and the record stays.
        Files.writeString(web.resolve(SVG_PAGE), "changed");
        run(tool, "y");
        assertTrue(read(web.resolve(XML)).contains(SVG));
        assertTrue(Files.exists(record));
    }

    @Test
    public void changedServerFileWritesSupportZipAndPatchesNothing() throws IOException
    {
        // A server file that no longer matches its expected MD5 stops patching and produces a zip
        // with product info, MD5 list, the checked files and the log.
        Files.writeString(web.resolve(PAGE), "changed by the site");
        run(tool);
        assertEquals(Set.of("productInfo.txt", "fileMd5.txt", "workflowDesigner-min.js", "workflowDesigner_js.jsp",
                "workflowDesigner.jsp", "log/svgpatch.log"), zipEntries());
        assertFalse(read(web.resolve(XML)).contains(SVG));
        assertFalse(Files.exists(record));
    }

    @Test
    public void minifiedDesignerIsMeasuredThroughItsSource() throws IOException
    {
        // Only the readable source is edited, yet the check fails, so the minified file is judged
        // through this source.
        Files.writeString(web.resolve("common/workflow/workflowDesigner.js"), "var changedBySite = 1;");
        run(tool);
        assertTrue(zipEntries().contains("workflowDesigner.js"));
        assertFalse(read(web.resolve(XML)).contains(SVG));
    }

    @Test
    public void versionGateLeavesOtherVersionsAlone() throws IOException
    {
        // Both a later and an earlier version must leave the XML and record untouched.
        for (String version : new String[] { "V8.0", "V5.5" })
        {
            setVersion(version);
            run(tool);
            assertFalse(version, read(web.resolve(XML)).contains(SVG));
            assertFalse(version, Files.exists(record));
        }
    }

    @Test
    public void versionedPayloadIsCopiedOnlyForItsVersion() throws IOException
    {
        Path md5 = tool.resolve("config/md5.json");
        JSONObject json = JSON.parseObject(read(md5));
        // Bumping the version field of the first entry for this page keeps its ".1" payload out,
        // while the other page's payload is still copied.
        json.getJSONObject("V6.1").getJSONArray("workflowDesigner.jsp").getJSONObject(0).put("version", 2);
        Files.writeString(md5, json.toJSONString());
        run(tool);
        assertFalse(Files.exists(web.resolve(SVG_PAGE)));
        assertTrue(Files.exists(web.resolve("WEB-INF/jsp/ctp/workflow/workflowDesigner_js_svg.jsp")));
    }

    @Test
    public void g6V571UsesG6V56SP1AndSwitchesMetaTagBack() throws IOException
    {
        // Product id 3 with version V5.71 is expected to be served by the G6V5.6SP1 key and
        // payload folder, so both are renamed to match.
        replace(web.resolve("WEB-INF/cfgHome/base/productFeature.xml"), "<ProductId>1<", "<ProductId>3<");
        setVersion("V5.71");
        replace(tool.resolve("config/md5.json"), "\"V6.1\"", "\"G6V5.6SP1\"");
        Files.move(tool.resolve("config/patchs/V6.1"), tool.resolve("config/patchs/G6V5.6SP1"));
        String jsp = read(web.resolve(JSP));

        run(tool);
        assertTrue(read(web.resolve(XML)).contains(SVG));
        // After patching, the EmulateIE8 meta tag is commented out and an EmulateIE9 one follows;
        // rollback must restore the JSP exactly.
        assertTrue(read(web.resolve(JSP)).contains("<%-- <META http-equiv=\"X-UA-Compatible\" content=\"IE=EmulateIE8\"> --%>"
                + "<META http-equiv=\"X-UA-Compatible\" content=\"IE=EmulateIE9\">"));

        run(tool, "y");
        assertEquals(jsp, read(web.resolve(JSP)));
    }

    @Test
    public void wrongFolderIsAskedAgain() throws IOException
    {
        Path elsewhere = tmp.getRoot().toPath().resolve("a/b/svgpatch");
        copyDir(PROJECT.resolve("config"), elsewhere.resolve("config"));
        // The tool sits outside any installation, so it asks for the folder; the first answer
        // names a missing folder and the second the real one.
        run(elsewhere, tmp.getRoot() + "/nope", install.toString());
        assertTrue(read(web.resolve(XML)).contains(SVG));
    }

    /** Runs the tool from the folder, answering each prompt with one line. */
    private static void run(Path toolDir, String... answers)
    {
        // One stream per answer, each ending in a newline; with no answers the sequence is empty
        // and reads hit end of input at once.
        List<InputStream> lines = new ArrayList<>();
        for (String answer : answers)
        {
            lines.add(new ByteArrayInputStream((answer + "\n").getBytes(StandardCharsets.UTF_8)));
        }
        String userDir = System.getProperty("user.dir");
        InputStream in = System.in;
        SystemConfig.destroyRentedexInfo();
        System.setProperty("user.dir", toolDir.toString());
        System.setIn(new SequenceInputStream(Collections.enumeration(lines)));
        try
        {
            SvgPatch.main(new String[0]);
        }
        finally
        {
            System.setProperty("user.dir", userDir);
            System.setIn(in);
        }
    }

    private void setVersion(String version) throws IOException
    {
        Path system = web.resolve("WEB-INF/cfgHome/base/systemProperties.xml");
        // Every <version> element whose value starts with "V" is rewritten, e.g.
        // "<version>V6.1</version>" becomes "<version>V8.0</version>".
        Files.writeString(system, read(system).replaceAll("<version>V[^<]*</version>", "<version>" + version + "</version>"));
    }

    private Set<String> zipEntries() throws IOException
    {
        try (ZipFile file = new ZipFile(zip.toFile()))
        {
            return file.stream().map(entry -> entry.getName()).collect(Collectors.toSet());
        }
    }

    private static void replace(Path file, String from, String to) throws IOException
    {
        Files.writeString(file, read(file).replace(from, to));
    }

    private static String read(Path file) throws IOException
    {
        return Files.readString(file);
    }

    private static void copyDir(Path from, Path to) throws IOException
    {
        try (Stream<Path> walk = Files.walk(from))
        {
            // Files.walk yields each folder before its contents, so a folder is created by its own
            // copy before its files arrive; a target that already exists makes Files.copy throw.
            for (Path path : (Iterable<Path>) walk::iterator)
            {
                // Going through the string form lets the relative path resolve against the target
                // even when the two paths come from different file systems.
                Path target = to.resolve(from.relativize(path).toString());
                Files.createDirectories(target.getParent());
                Files.copy(path, target);
            }
        }
    }

}

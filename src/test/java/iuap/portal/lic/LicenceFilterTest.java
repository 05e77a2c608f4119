/*
 * Unit tests for the licence check run against a temporary web-app folder rather than the real
 * one. Before each test a WEB-INF/classes folder is made with a licence.properties whose server
 * URL points at localhost, and the thread's context class loader is replaced by one that sees only
 * that folder; it is put back after each test. One test runs LicenceChecker and expects the local
 * licence cache file to appear, and the other writes an expired cache and drives
 * LicenceFilter.onAccessDenied with proxy request and response objects.
 */
package iuap.portal.lic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.SerializationUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The licence trial as LicenceFilter checks it, with the licence server set (its stand-in refuses). */
public class LicenceFilterTest {

	private File classes;
	private ClassLoader saved;

	@Before
	public void webApp() throws Exception {
		// The folder must be named WEB-INF/classes inside a fresh temporary directory, since the
		// cache file is looked for there later.
		classes = new File(Files.createTempDirectory("lic").toFile(), "WEB-INF/classes");
		classes.mkdirs();
		Files.write(new File(classes, "licence.properties").toPath(),
				"licence.serverUrl=http://localhost:9/licence\n".getBytes(StandardCharsets.UTF_8));
		saved = Thread.currentThread().getContextClassLoader();
		// A null parent means resources are looked up only in the temporary folder.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { classes.toURI().toURL() }, null) {
			@Override
			public URL getResource(String name) {
				// ClassLoader resource names take no leading slash, so a name like
				// /licence.properties is trimmed before the lookup.
				return super.getResource(name.startsWith("/") ? name.substring(1) : name);
			}
		});
	}

	@After
	public void restore() {
		Thread.currentThread().setContextClassLoader(saved);
	}

	/**
	 * The proxy answers only the request URI and context path; every other method returns null.
	 */
	private static HttpServletRequest guardedRequest() {
		return (HttpServletRequest) Proxy.newProxyInstance(LicenceFilterTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, m, args) -> {
					switch (m.getName()) {
					case "getRequestURI": return "/portal/theme/list";
					case "getContextPath": return "/portal";
					default: return null;
					}
				});
	}

	/**
	 * Keeps the writer and the last status in the caller's objects so the test can read what the
	 * filter wrote; out fills because the writer autoflushes on println.
	 */
	private static HttpServletResponse response(StringWriter out, int[] status) {
		PrintWriter writer = new PrintWriter(out, true);
		return (HttpServletResponse) Proxy.newProxyInstance(LicenceFilterTest.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (proxy, m, args) -> {
					if (m.getName().equals("getWriter")) return writer;
					if (m.getName().equals("setStatus")) status[0] = (Integer) args[0];
					return null;
				});
	}

	@Test
	public void refusedServerFallsBackToTheTrialWhichStartsOnFirstRun() throws Exception {
		LicenceChecker checker = new LicenceChecker();
		checker.init();
		checker.doCheck();
		assertTrue(new File(classes, "localLicence.cache").isFile());
	}

	@Test
	public void pastTheTrialTheGuardedPageSaysSo() throws Exception {
		LocalLicence expired = new LocalLicence();
		// 200L forces long arithmetic: 200 × 86400000 ms is 17,280,000,000, which is more than an
		// int can hold; the result is 200 days ago.
		expired.setInitTs(System.currentTimeMillis() - 200L * 86400000);
		expired.setLocalExpireTs(System.currentTimeMillis() - 1000);
		// The cache is written as a gzipped Java serialization of LocalLicence, with its local
		// expiry one second in the past.
		try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new File(classes, "localLicence.cache")))) {
			SerializationUtils.serialize(expired, out);
		}
		StringWriter page = new StringWriter();
		int[] status = { 0 };
		// onAccessDenied returns false, sets status 200 and writes the trial-expired heading as
		// the whole page.
		assertFalse(new LicenceFilter().onAccessDenied(guardedRequest(), response(page, status)));
		assertEquals(200, status[0]);
		assertEquals("<h1>已经超过免费许可的试用期!</h1>", page.toString());
	}
}

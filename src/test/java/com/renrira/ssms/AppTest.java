package com.renrira.ssms;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tomakehurst.wiremock.WireMockServer;
import com.github.tomakehurst.wiremock.common.FatalStartupException;
import com.github.tomakehurst.wiremock.core.WireMockConfiguration;
import com.github.tomakehurst.wiremock.stubbing.Scenario;
import com.github.tomakehurst.wiremock.stubbing.StubMapping;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;

import static com.github.tomakehurst.wiremock.client.WireMock.aResponse;
import static com.github.tomakehurst.wiremock.client.WireMock.equalTo;
import static com.github.tomakehurst.wiremock.client.WireMock.get;
import static com.github.tomakehurst.wiremock.client.WireMock.okJson;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.fail;

/**
 * Runs each test against the school server's stand-in (stubs/server), started once on the port
 * that the base_url setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static WireMockServer server;

    @Before
    public void startServer() {
        URI uri = URI.create(context().getString(R.string.base_url));
        if (server == null) {
            server = start(uri.getHost(), uri.getPort());
            if (server == null) {
                // another run holds the port: this run gets a free one
                server = start(uri.getHost(), 0);
            }
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        server.resetRequests();
        // an AsyncTask of a library that never ends (Razorpay waits for an advertising id that
        // Play services would give) must not hold the tasks of later tests behind it
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        Util.setBaseUrl("http://" + uri.getHost() + ":" + server.port() + "/");
        ServiceLoader.recreate();
    }

    private static WireMockServer start(String host, int port) {
        WireMockServer wireMock = new WireMockServer(WireMockConfiguration.options()
                .bindAddress(host)
                .port(port)
                .usingFilesUnderDirectory("stubs/server"));
        try {
            wireMock.start();
            return wireMock;
        } catch (FatalStartupException e) {
            return null;
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The "data" of one of the stand-in's answers in stubs/server/__files, its links on the stand-in's address. */
    protected static JsonObject answer(String file) {
        try {
            String json = new String(Files.readAllBytes(Paths.get("stubs/server/__files", file)), StandardCharsets.UTF_8)
                    .replace("{{request.baseUrl}}", "http://" + URI.create(context().getString(R.string.base_url)).getHost() + ":" + server.port());
            return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps the user that the stand-in's login answer (a file of __files) gives as the logged in user. */
    protected static void loginAs(String file) {
        Util.updateUserProfile(context(), answer(file), false);
    }

    /**
     * Serves at path a full first page (pageSize items of the body) and a second page that fails
     * once and holds one item when asked again, before the stand-in's own answers.
     */
    protected static List<StubMapping> pagesWithAFailure(String path, int pageSize, IntFunction<String> body) {
        String offset = String.valueOf(pageSize);
        return Arrays.asList(
                server.stubFor(get(urlPathEqualTo(path)).withQueryParam("offset", equalTo("0")).atPriority(1).willReturn(okJson(body.apply(pageSize)))),
                server.stubFor(get(urlPathEqualTo(path)).withQueryParam("offset", equalTo(offset)).atPriority(1).inScenario(path)
                        .whenScenarioStateIs(Scenario.STARTED).willSetStateTo("up").willReturn(aResponse().withStatus(503))),
                server.stubFor(get(urlPathEqualTo(path)).withQueryParam("offset", equalTo(offset)).atPriority(1).inScenario(path)
                        .whenScenarioStateIs("up").willReturn(okJson(body.apply(1)))));
    }

    protected static void removeStubs(List<StubMapping> stubs) {
        stubs.forEach(server::removeStub);
        server.resetScenarios();
    }

    protected static String copies(String item, int times) {
        return String.join(",", Collections.nCopies(times, item));
    }

    /** Scrolls the list down to its end, as a user does for the next page. */
    protected static void scrollToEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 200);
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
    }

    /** Runs the main looper until the condition holds, while the stand-in answers. */
    protected static void awaitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("The condition did not hold within 10 seconds");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}

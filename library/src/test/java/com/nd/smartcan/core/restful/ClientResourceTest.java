/*
 * Exercises ClientResource against the local StubServer. It covers a GET returning raw text, and a
 * GET mapped onto a public-field class after binding a ${phone} template argument. It also covers
 * POSTs with form and JSON bodies, whose effect is read back through server.sentCode, and a 404
 * turned into a ResourceException. One server is shared by all tests in the class.
 */
package com.nd.smartcan.core.restful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.edu.pellazo.stubserver.StubServer;

import com.nd.android.smartcan.network.NetworkOptions;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * REST calls through ClientResource against the stand-in server (library.server points the code's hosts at it).
 */
@RunWith(RobolectricTestRunner.class)
public class ClientResourceTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(NetworkOptions.SERVER_SETTING, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(NetworkOptions.SERVER_SETTING);
        server.stop();
    }

    /**
     * Public fields with matching names receive the response values; only username is checked.
     */
    public static class UserCheck {
        public String id;
        public String username;
    }

    /**
     * Only the success flag of the reply is read.
     */
    public static class SendResult {
        public boolean success;
    }

    @Test
    public void getReturnsTheBodyAndTheMappedObject() throws Exception {
        String types = new ClientResource("http://api.example/api/courses/types").get();
        assertTrue(types, types.contains("guoxue-jdttj"));

        // ${phone} is filled by bindArgument before get sends the request, giving
        // ?phone=13800138000.
        ClientResource check = new ClientResource("http://api.example/api/user/check?phone=${phone}");
        check.bindArgument("phone", "13800138000");
        UserCheck user = check.get(UserCheck.class);
        assertEquals("student", user.username);
    }

    @Test
    public void postSendsFormAndJsonBodies() throws Exception {
        ClientResource form = new ClientResource("http://api.example/api/users/verify_phone");
        // With ParamsType.FORM the value goes out as a form field named phone.
        form.setParamsType(ParamsType.FORM);
        form.addField("phone", "13800138001");
        assertTrue(form.post(SendResult.class).success);
        // A value from sentCode for the number shows the server recorded a request for it, so the
        // body reached it.
        assertNotNull(server.sentCode("13800138001"));

        ClientResource json = new ClientResource("http://api.example/api/users/verify_phone");
        // A single string argument carries the whole JSON body; no ParamsType is set for this
        // request.
        json.addField("{\"phone\":\"13800138002\"}");
        assertTrue(json.post(SendResult.class).success);
        assertNotNull(server.sentCode("13800138002"));
    }

    @Test
    public void aFormPostWhoseJsonHoldsANumberSendsItAsText() throws Exception {
        // the form's fields come as JSON, the phone number as a number
        ClientResource form = new ClientResource("http://api.example/api/users/verify_phone");
        form.setParamsType(ParamsType.FORM);
        // The phone arrives as a JSON number but must be sent as the form text 13800138003, so the
        // server records it under that same number.
        form.addField("{\"phone\":13800138003}");
        assertTrue(form.post(SendResult.class).success);
        assertNotNull(server.sentCode("13800138003"));
    }

    @Test
    public void anErrorStatusBecomesAResourceException() {
        try {
            new ClientResource("http://api.example/api/courses/no-such-course").get();
            // Reached only if get returns normally; a 404 must throw instead.
            fail("expected a ResourceException");
        } catch (ResourceException e) {
            // The HTTP status code is kept on the exception.
            assertEquals(404, e.getStatus().getCode());
        }
    }
}

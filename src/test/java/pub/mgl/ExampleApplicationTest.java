/*
 * Starts the whole application with MockMvc and drives it over HTTP. login fetches a fresh token
 * and expect checks a status and a body prefix. One test covers how the check-assets path finds a
 * token and which error it reports. Another follows one token through the MFA check, verify and
 * check-again flow, and also covers the enabled, disabled and missing flag. The last checks that
 * BizMFACommonConfig is picked up as an auto-configuration.
 */
package pub.mgl;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionEvaluationReport;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

@SpringBootTest
@AutoConfigureMockMvc
class ExampleApplicationTest {

    private static final String CHECK_ASSETS = "/biz/auth/check-assets";
    private static final String MFA_REQUIRED = "MFA verification required";

    @Autowired
    private MockMvc mvc;

    private String login(String query) throws Exception {
        // The body is the raw token value, because ExampleApplication.login returns
        // StpUtil.getTokenValue().
        return mvc.perform(get("/login?" + query)).andReturn().getResponse().getContentAsString();
    }

    private void expect(MockHttpServletRequestBuilder request, int status, String body) throws Exception {
        // The body is matched with startsWith, so an error message may carry more detail after the
        // expected prefix.
        mvc.perform(request).andExpect(status().is(status)).andExpect(content().string(startsWith(body)));
    }

    @Test
    void checkAssetsPassesOnlyALoggedInToken() throws Exception {
        String token = login("id=1");
        expect(get(CHECK_ASSETS).header("Authorization", "Bearer " + token), 200, "ok");
        // The test expects "Bearer%20" plus the token in X-Token to pass, so the value must be
        // URL-decoded to "Bearer " before the prefix is stripped.
        expect(get(CHECK_ASSETS).header("X-Token", "Bearer%20" + token), 200, "ok");
        expect(get(CHECK_ASSETS), 401, "Unauthorized: Missing Token");
        // "%zz" is a malformed escape, so decoding fails, and the test expects the general
        // "Unknown error" text rather than a token error.
        expect(get(CHECK_ASSETS).param("Authorization", "%zz"), 401, "Unauthorized: Unknown error");
        // the Authorization header comes before the token parameter
        expect(get(CHECK_ASSETS).header("Authorization", "unknown").param("token", token), 401, "Unauthorized: token");
    }

    @Test
    void mfaCheckPassesOnlyAVerifiedTokenWhenEnabled() throws Exception {
        String token = login("id=2&mfa=true");
        // The satoken header carries the token to the MFA endpoints. Before verify, the check
        // fails even though the user is logged in.
        expect(get("/mfa/check").header("satoken", token), 401, MFA_REQUIRED);
        expect(get("/mfa/verify").header("satoken", token), 200, "ok");
        expect(get("/mfa/check").header("satoken", token), 200, "ok");
        // the mark belongs to one token, not to the login id
        expect(get("/mfa/check").header("satoken", login("id=2&mfa=true")), 401, MFA_REQUIRED);
        // With mfa=false the check passes without any verify call.
        expect(get("/mfa/check").header("satoken", login("id=3&mfa=false")), 200, "ok");
        // With no mfa parameter at all, the check still requires verification.
        expect(get("/mfa/check").header("satoken", login("id=4")), 401, MFA_REQUIRED);
    }

    @Test
    void bizMFACommonConfigIsLoadedAsAutoConfiguration(@Autowired ConfigurableApplicationContext context) {
        // Unconditional classes are auto-configurations that carry no condition. The assertion
        // therefore needs BizMFACommonConfig to be registered for auto-configuration and to have
        // no @Conditional on it.
        assertThat(ConditionEvaluationReport.get(context.getBeanFactory()).getUnconditionalClasses())
                .contains("pub.mgl.common.satoken.config.BizMFACommonConfig");
    }
}

/*
 * A Spring Boot web host for trying out MFALoginHelper. /login logs a user in with the MFA flag
 * stored as a token extra and returns the new token. /mfa/verify calls MFALoginHelper.mfaLogin on
 * the caller's token, and /mfa/check calls MFALoginHelper.checkMFALogin, which rejects the token
 * until it has been verified. A BizException thrown along the way becomes an HTTP response whose
 * status is the exception's code.
 */
package pub.mgl;

import cn.dev33.satoken.jwt.StpLogicJwtForSimple;
import cn.dev33.satoken.stp.StpLogic;
import cn.dev33.satoken.stp.StpUtil;
import cn.dev33.satoken.stp.parameter.SaLoginParameter;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import pub.mgl.common.satoken.utils.MFALoginHelper;
import tech.mgl.boot.exception.BizException;

/**
 * Example host, started by "mvn spring-boot:test-run": it logs users in and calls the MFA helpers.
 */
@SpringBootApplication
@RestController
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    // StpUtil.getExtra, read by MFALoginHelper, works only in a JWT-mode StpLogic
    @Bean
    public StpLogic stpLogic() {
        return new StpLogicJwtForSimple();
    }

    @GetMapping("/login")
    public String login(@RequestParam String id, @RequestParam(required = false) Boolean mfa) {
        // mfa is null when the parameter is absent. The test expects such a login to still need
        // MFA at /mfa/check, so the helper treats a missing flag like true.
        StpUtil.login(id, new SaLoginParameter().setExtra(MFALoginHelper.MFA_ENABLED_KEY, mfa));
        return StpUtil.getTokenValue();
    }

    @GetMapping("/mfa/verify")
    public String verify() {
        MFALoginHelper.mfaLogin();
        return "ok";
    }

    @GetMapping("/mfa/check")
    public String check() {
        MFALoginHelper.checkMFALogin();
        return "ok";
    }

    @ExceptionHandler(BizException.class)
    public ResponseEntity<String> bizException(BizException e) {
        // The code is used as the HTTP status as is, so the MFA rejection reaches the client as
        // the 401 the test expects.
        return ResponseEntity.status(e.getCode()).body(e.getMessage());
    }
}

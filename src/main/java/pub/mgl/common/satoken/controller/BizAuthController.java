/*
 * Exposes a GET endpoint that returns 200 "ok" when the request carries a token Sa-Token accepts
 * as logged in, and 401 otherwise. The token is the first non-empty of two headers and two query
 * parameters. It is URL-decoded and stripped of a "Bearer " prefix, then bound to the current
 * Sa-Token context before the login check runs.
 */
package pub.mgl.common.satoken.controller;

import cn.dev33.satoken.exception.NotLoginException;
import cn.dev33.satoken.stp.StpUtil;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import tech.mgl.core.utils.MGL_StringUtils;
import tech.mgl.core.utils.MGL_URLCodeUtils;

@RestController
@RequestMapping("/biz/auth")
@Slf4j
public class BizAuthController {
    /**
     * Every failure path, including unexpected exceptions, answers 401 with a short reason text,
     * so callers never see another error status.
     */
    @GetMapping("/check-assets")
    public ResponseEntity<String> authenticate(@RequestHeader(value = "Authorization", required = false) String authorizationHeader,
                                               @RequestHeader(value = "X-Token", required = false) String xTokenHeader,
                                               @RequestParam(value = "Authorization", required = false) String authorizationParam,
                                               @RequestParam(value = "token", required = false) String tokenParam
    ) {
        try {
            // 按顺序取第一个非空的 token 来源
            String rToken = MGL_StringUtils.getFirstNonEmptyString(authorizationHeader,xTokenHeader,authorizationParam,tokenParam);

            // 只记录是否携带 token，不记录 token 内容
            log.info("Authorization present: {} ", MGL_StringUtils.isNotBlank(rToken));

            // URL 解码，只有当 authorization 不为空时进行解码
            if (MGL_StringUtils.isNotBlank(rToken)) {
                // Decoding lets a query-string token such as "Bearer%20abc" match the plain header
                // form.
                rToken = MGL_URLCodeUtils.decode(rToken);
                // 检查 Authorization 是否以 Bearer 开头
                if (rToken.startsWith("Bearer ")) {
                    // Seven is the length of "Bearer ", so "Bearer abc" becomes "abc". A bare
                    // "Bearer " becomes empty and is rejected by the blank check below.
                    rToken = rToken.substring(7);
                }
            }

            // 如果 token 为空，返回未授权
            if (MGL_StringUtils.isBlank(rToken)) {
                return ResponseEntity.status(401).body("Unauthorized: Missing Token");
            }

            // 校验 token
            StpUtil.setTokenValue(rToken);
            // The token value is set first so that checkLogin validates the extracted token; an
            // invalid or expired one throws NotLoginException.
            StpUtil.checkLogin(); // 检查是否登录成功

            // 鉴权成功则返回 ok
            return ResponseEntity.ok("ok");
        } catch (NotLoginException e) {
            // The Sa-Token message is echoed to the client in the response body.
            log.warn(e.getMessage());
            // 捕获未登录异常，返回 401 状态码
            return ResponseEntity.status(401).body("Unauthorized: " + e.getMessage());
        } catch (Exception e) {
            log.warn(e.getMessage());
            // 捕获其他异常，返回 401 状态码
            return ResponseEntity.status(401).body("Unauthorized: Unknown error");
        }
    }
}

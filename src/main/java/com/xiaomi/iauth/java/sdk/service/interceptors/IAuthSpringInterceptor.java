/*
 * Spring MVC counterpart of the Rose interceptor. preHandle extracts the token and appId the same
 * way and reads @IAuth from the handler method; verify then checks scopes and, when configured,
 * the URL signature. Returning false stops the request with only a status code set. Returning true
 * continues, with appId and iauthToken stored as request attributes. Handlers that are not
 * HandlerMethod, and methods without @IAuth, pass through unchecked.
 */
package com.xiaomi.iauth.java.sdk.service.interceptors;

import com.xiaomi.iauth.java.sdk.configuration.IAuthConfiguration;
import com.xiaomi.iauth.java.sdk.cookie.CookieManager;
import com.xiaomi.iauth.java.sdk.exception.ErrorCode;
import com.xiaomi.iauth.java.sdk.json.JsonResult;
import com.xiaomi.iauth.java.sdk.security.UrlSignature;
import com.xiaomi.iauth.java.sdk.service.annotation.IAuth;
import com.xiaomi.iauth.java.sdk.service.utils.IAuthScopeJudger;
import com.xiaomi.iauth.java.sdk.utils.IpUtil;
import com.xiaomi.iauth.java.sdk.utils.ScopeHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 用于实现Spring MVC的用于身份验证的拦截器
 *
 */

public class IAuthSpringInterceptor extends HandlerInterceptorAdapter {

    private final static Logger LOGGER = LoggerFactory.getLogger(IAuthSpringInterceptor.class);

    private boolean isExpandUrlVerity() {
        IAuthConfiguration configuration = IAuthConfiguration.getInstance();
        return configuration.isExpandUrlVerity();
    }

    @Override
    public boolean preHandle(HttpServletRequest req, HttpServletResponse resp, Object handler) {
        LOGGER.debug("enter iauth interceptor");
        boolean serverMode = IAuthConfiguration.getInstance().isServiceMode();
        // With service mode off, every request passes without any check.
        if (!serverMode) {
            LOGGER.error("iauth.sdk.service.mode is not set");
            return Boolean.TRUE;
        }

        String token = req.getParameter("token");

        // A blank parameter falls back to the "token" cookie.
        if (!StringUtils.isNotBlank(token)) {
            //try read from cookies
            token = CookieManager.getCookie(req, "token");
        }

        // A missing or non-numeric appId becomes -1.
        long appId = NumberUtils.toLong(req.getParameter("appId"), -1);

        // An empty token skips verification only when allowNoToken is configured.
        if (StringUtils.isEmpty(token) && IAuthConfiguration.getInstance().isAllowNoToken()) {
            req.setAttribute("appId", appId);
            LOGGER.info("allowed no token, leaving iauth interceptor");
            return Boolean.TRUE;
        }

        // The test passes only when the handler's class is HandlerMethod or a supertype of it;
        // other handler kinds continue without verification.
        if (!handler.getClass().isAssignableFrom(HandlerMethod.class)) {
            LOGGER.warn("iauth dont support this type: {}", handler.getClass());
            return Boolean.TRUE;
        }

        HandlerMethod handlerMethod = (HandlerMethod) handler;
        // Only the method itself is inspected, so an @IAuth placed only on the controller class
        // triggers no check here.
        IAuth iauth = handlerMethod.getMethod().getAnnotation(IAuth.class);
        if (iauth == null) {
            LOGGER.warn("cant find @IAuth for this uri: {}", req.getRequestURI());
            return Boolean.TRUE;
        }
        String scopeString = iauth.scopeList();
        List<Integer> scopeList = ScopeHelper.scopeStringToList(scopeString);
        LOGGER.info("iauth interceptor appId: [{}], scopeList:[{}]", appId, scopeList);

        return verify(req, resp, appId, token, scopeList);
    }

    private boolean verify(HttpServletRequest req, HttpServletResponse resp, long appId, String token, List<Integer> scopeList) {
        Map<String, String> attributes = new HashMap<String, String>(4);
        attributes.put("ip", IpUtil.getIp(req));

        LOGGER.info("[getRemoteAddr] {}", IpUtil.getIp(req));

        IAuthScopeJudger judger = new IAuthScopeJudger(token, appId, scopeList, attributes);
        judger.judge();
        // On a failed judgement the judger's status code is set; the JsonResult is only logged and
        // is not written to the response body.
        if (judger.getErrorCode() != ErrorCode.SUCCESS) {
            JsonResult result = new JsonResult(false);
            result.setErrorCode(judger.getErrorCode());
            resp.setStatus(judger.getStatusCode());
            LOGGER.error("{}", result);
            return false;
        }

        if (!isExpandUrlVerity()) {
            req.setAttribute("appId", appId);
            req.setAttribute("iauthToken", judger.getIauthToken());
            LOGGER.info("leaving iauth interceptor");
            return true;
        }

        LOGGER.debug("start check signedUrl");
        String signature = req.getParameter("iAuthUrlSign");
        if (signature == null) {
            JsonResult result = new JsonResult(false);
            result.setErrorCode(ErrorCode.PL_UNKNOW);
            LOGGER.error("check signedUrl fail, no url sign found, {}", result);
            // Unlike a judger failure, signature failures always answer 403 Forbidden.
            resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
            return false;
        }

        String secretKey = judger.getIauthToken().getSecurity();
        String url = req.getRequestURL().append("?").append(req.getQueryString()).toString();
        String originUrl = StringUtils.substring(url, 0, url.indexOf("iAuthUrlSign") - 1);
        String signRealOne = UrlSignature.genUrlSign(originUrl, secretKey);
        // The sign must match and iAuthUrlSign must be the last parameter; an '&' after it rejects
        // the request.
        if (signRealOne.equals(signature) && url.indexOf('&', url.indexOf("iAuthUrlSign")) < 0) {
            req.setAttribute("appId", appId);
            req.setAttribute("iauthToken", judger.getIauthToken());
            LOGGER.info("check signedUrl success, leaving iauth interceptor");
            return true;
        } else {
            LOGGER.error("check signedUrl fail, input sign is [{}], real sign is [{}]", signature, signRealOne);
            JsonResult result = new JsonResult(false);
            result.setErrorCode(ErrorCode.PL_HAS_BEEN_REJECTED);
            LOGGER.error("{}", result);
            resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
            return false;
        }
    }
}

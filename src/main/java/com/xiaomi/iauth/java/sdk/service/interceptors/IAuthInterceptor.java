/*
 * Guards Rose controller methods marked @IAuth. It takes the token from the "token" parameter or
 * cookie and the appId from the request, then checks them against the annotation's scope list
 * through IAuthScopeJudger. When configured, it also verifies a URL signature keyed by the token's
 * security string. On success the token and appId become invocation attributes and the call
 * proceeds; on failure the error JSON text is returned in place of TRUE.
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

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.paoding.rose.web.ControllerInterceptorAdapter;
import net.paoding.rose.web.Invocation;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于实现Rose框架的用于身份验证的拦截器
 *
 */

public class IAuthInterceptor extends ControllerInterceptorAdapter {

    private final static Logger LOG = LoggerFactory.getLogger(IAuthInterceptor.class);

    @Override
    public Class<? extends Annotation> getRequiredAnnotationClass() {
        // Ties this interceptor to types or methods annotated with @IAuth.
        return IAuth.class;
    }

    private static boolean isExpandUrlVerity() {
        IAuthConfiguration configuration = IAuthConfiguration.getInstance();
        return configuration.isExpandUrlVerity();
    }

    @Override
    public Object before(Invocation inv) {
        boolean serverMode = IAuthConfiguration.getInstance().isServiceMode();
        // With service mode off, every request passes without any check.
        if (!serverMode) {
            LOG.error("iauth.sdk.service.mode is not set");
            return Boolean.TRUE;
        }
        LOG.debug("enter iauth interceptor");
        HttpServletRequest req = inv.getRequest();
        String token = req.getParameter("token");

        if (!StringUtils.isNotBlank(token)) {
            //try read from cookies
            token = CookieManager.getCookie(req, "token");
        }

        // A missing or non-numeric appId becomes -1 instead of failing.
        long appId = NumberUtils.toLong(req.getParameter("appId"), -1);

        // Only an empty token can skip verification, and only when allowNoToken is configured;
        // appId is still exposed as an attribute.
        if (StringUtils.isEmpty(token) && IAuthConfiguration.getInstance().isAllowNoToken()) {
            inv.setAttribute("appId", appId);
            LOG.info("allowed no token, leaving iauth interceptor");
            return Boolean.TRUE;
        }


        IAuth iauth = inv.getAnnotation(IAuth.class);
        String scopeString = iauth.scopeList();
        List<Integer> scopeList = ScopeHelper.scopeStringToList(scopeString);
        LOG.info("iauth interceptor appId: [{}], scopeList:[{}]", appId, scopeList);

        JsonResult jsonResult = verify(inv, appId, token, scopeList);
        // A null from verify means success, and Boolean.TRUE lets the controller run.
        if (jsonResult == null) {
            return Boolean.TRUE;
        }
        return jsonResult.toString();
    }

    private JsonResult verify(Invocation inv, long appId, String token, List<Integer> scopeList) {
        HttpServletRequest req = inv.getRequest();
        // The client IP from IpUtil reaches the judger as the "ip" attribute.
        Map<String, String> attributes = new HashMap<String, String>(4);
        attributes.put("ip", IpUtil.getIp(req));

        LOG.info("[getRemoteAddr] {}", IpUtil.getIp(req));

        IAuthScopeJudger judger = new IAuthScopeJudger(token, appId, scopeList, attributes);
        judger.judge();
        if (judger.getErrorCode() != ErrorCode.SUCCESS) {
            JsonResult result = new JsonResult(false);
            result.setErrorCode(judger.getErrorCode());
            // The HTTP status comes from the judger; the missing-signature and signature-mismatch
            // branches below leave the status unchanged.
            inv.getResponse().setStatus(judger.getStatusCode());
            LOG.error(" verify token failed. {}", result);
            return result;
        }

        if (!isExpandUrlVerity()) {
            inv.setAttribute("iauthToken", judger.getIauthToken());
            inv.setAttribute("appId", appId);
            LOG.info("leaving iauth interceptor");
            return null;
        }

        LOG.debug("start check signedUrl");
        String signature = req.getParameter("iAuthUrlSign");
        if (signature == null) {
            JsonResult result = new JsonResult(false);
            result.setErrorCode(ErrorCode.PL_UNKNOW);
            LOG.error("check signedUrl fail, no url sign found, {}", result);
            return result;
        }

        String secretKey = judger.getIauthToken().getSecurity();
        String url = req.getRequestURL().append("?").append(req.getQueryString()).toString();
        String originUrl = StringUtils.substring(url, 0, url.indexOf("iAuthUrlSign") - 1);
        String signRealOne = UrlSignature.genUrlSign(originUrl, secretKey);
        // The indexOf check requires iAuthUrlSign to be the last query parameter, so any '&' after
        // it rejects the request even if the signature matches.
        if (url.indexOf('&', url.indexOf("iAuthUrlSign")) < 0 && signRealOne.equals(signature)) {
            inv.setAttribute("iauthToken", judger.getIauthToken());
            inv.setAttribute("appId", appId);
            LOG.info("check signedUrl success, leaving iauth interceptor");
            return null;
        } else {
            LOG.error("check signedUrl fail, input sign is [{}], real sign is [{}]", signature, signRealOne);
            JsonResult result = new JsonResult(false);
            result.setErrorCode(ErrorCode.PL_HAS_BEEN_REJECTED);
            LOG.error("{}", result);
            return result;
        }
    }

    @Override
    public int getPriority() {
        // A fixed priority value that Rose uses to order this interceptor among others.
        return Integer.MAX_VALUE - 1;
    }
}

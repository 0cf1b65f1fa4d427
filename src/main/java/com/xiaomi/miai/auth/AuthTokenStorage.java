package com.xiaomi.miai.auth;

/**
 * AuthTokenStorage是一个接口, 用于对授权接口中token数据读取和写入抽象.
 *
 * 授权接口中应当对token进行缓存, 避免重复的捞取和请求.
 * AuthProvider应当只与storage通信.
 *
 * {@link TokenRecord} 用于toke的描述类.
 *
 */
public interface AuthTokenStorage {

    /**
     * 更新一个token, 本方法不能抛出异常.
     * 如果token由于网络问题更新失败, 应当回调AuthProvider记录错误.
     * 如果缓存失败(比如IO错误), 此方法也不应该抛出异常.
     *
     * @param record     更新的toker值
     */
    void write(TokenRecord record);

    /**
     * 查询一个已有的Token, 如果不存在的话, 应当返回null.
     * 本方法是获取一个有缓存的或者已更新的token, 也应当“返回”一个token.
     *
     *
     * @param authType
     * @param identity
     * @return a token record or null if token not found.
     */
    TokenRecord read(String authType, String identity);

}

/*
 * Command-line helper that prints each listed string in encrypted form as a ready-to-paste const
 * declaration. It then round-trips each one through decrypt and marks whether the text came back
 * unchanged.
 */
package com.xiaomi.ai.capability.utils

/**
 * 域名加密工具
 * 用于生成加密后的域名字符串
 *
 * 使用方法：
 * 1. 运行此工具的 main 函数
 * 2. 复制输出的加密字符串到常量中
 */
object DomainEncryptHelper {
    @JvmStatic
    fun main(args: Array<String>) {
        // 在这里添加要加密的域名
        val domainsToEncrypt = listOf(
            "url" to "TEST_URL",

        )

        println("========== 加密后的域名 ==========")
        // In each pair the first value is the text to encrypt and the second is the printed
        // constant name.
        domainsToEncrypt.forEach { (domain, name) ->
            val encrypted = DomainCrypto.encrypt(domain)
            println("// $name: $domain")
            println("private const val $name = \"$encrypted\"")
            println()
        }

        // 验证解密
        println("\n========== 验证解密 ==========")
        domainsToEncrypt.forEach { (domain, name) ->
            val encrypted = DomainCrypto.encrypt(domain)
            val decrypted = DomainCrypto.decrypt(encrypted)
            val isMatch = domain == decrypted
            println("$name: ${if (isMatch) "✓" else "✗"} $decrypted")
        }
    }
}

/*
 * Parses an Alipay authorisation result map, pulling the result status and the result_code and
 * auth_code fields out of its "&"-joined result string.
 */
package gxs.com.cn.shop.util.payzfb;

import java.util.Map;

public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Example: "result_code=200&auth_code=\"abc\"" with removeBrackets gives resultCode 200
        // and authCode abc; pieces without "=" are skipped and a repeated key keeps its last
        // value.
        for (String pair : result.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) {
                continue;
            }
            String value = pair.substring(i + 1);
            if (removeBrackets) {
                // Strips every double quote and brace anywhere in the value, not only at the ends.
                value = value.replaceAll("[\"{}]", "");
            }
            if (pair.startsWith("result_code=")) {
                resultCode = value;
            } else if (pair.startsWith("auth_code=")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}

package app.model;

/**
 * A formula the subscription can be changed to, as the swap inquiry lists it.
 */
public class SwapOption {
    private final String code;
    private final String productId;
    private final String alternativeCode;
    private final String productTypeAlternativeCode;

    public SwapOption(String code, String productId, String alternativeCode, String productTypeAlternativeCode) {
        this.code = code;
        this.productId = productId;
        this.alternativeCode = alternativeCode;
        this.productTypeAlternativeCode = productTypeAlternativeCode;
    }

    public String getCode() {
        return code;
    }
}

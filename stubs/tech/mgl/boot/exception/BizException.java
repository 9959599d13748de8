// Stand-in for the maker's tech.mgl boot library (not served): only the members this project calls.
package tech.mgl.boot.exception;

import lombok.Getter;

@Getter
public class BizException extends RuntimeException {

    private final int code;

    public BizException(String message, int code) {
        super(message);
        this.code = code;
    }
}

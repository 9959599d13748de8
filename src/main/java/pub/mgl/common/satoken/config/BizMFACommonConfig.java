/*
 * Declares an empty Spring Boot auto-configuration class that registers no beans.
 */
package pub.mgl.common.satoken.config;

import org.springframework.boot.autoconfigure.AutoConfiguration;

@AutoConfiguration
public class BizMFACommonConfig {
}

/*
 * Builder stub whose build returns null instead of a request environment.
 */
package brivator.compat.independent.request;

/**
 * Default RequestEnvironmentBuilder implementation.
 */
class RequestEnvBuilderCompatImpl implements IRequestEnvBuilderCompat {
@Override
public RequestEnv build() {
    return null;
}

}

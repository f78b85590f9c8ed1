/*
 * Constant names match Android's resource type names used for getIdentifier lookups.
 */
package app.startup;

/**
 * 资源类型，对应 getIdentifier 的 defType
 */
public enum ResourceKind {
    id,
    layout,
    string
}

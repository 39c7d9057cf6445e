package com.dallavex;

/** Outcome of a passive card read. */
public enum globalEnum {
    D_ERROR, GetDataSuccess, D_VALIDATE_ERROR
}

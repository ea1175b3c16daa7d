package com.ck.health.network.api.model.base;

/** The server's plain answer: on an error, the error text in result. */
public class BaseModel extends Answer<Result> {
}

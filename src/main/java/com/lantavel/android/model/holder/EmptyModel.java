package com.lantavel.android.model.holder;

/** EventBus event: a listing was added. */
public class EmptyModel {
}

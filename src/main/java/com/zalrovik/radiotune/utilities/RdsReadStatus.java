package com.zalrovik.radiotune.utilities;

//RDS Reading States
public enum RdsReadStatus {
    RESET, AWAITING, CANCELLED, READ
}

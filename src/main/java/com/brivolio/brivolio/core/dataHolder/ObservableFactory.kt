package com.brivolio.brivolio.core.dataHolder

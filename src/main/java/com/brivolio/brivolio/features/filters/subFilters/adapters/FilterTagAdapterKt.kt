package com.brivolio.brivolio.features.filters.subFilters.adapters

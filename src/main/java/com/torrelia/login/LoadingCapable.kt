package com.torrelia.login

/**
 * Marks a fragment that shows a loading dialog while a request runs.
 */
interface LoadingCapable

package com.jetbrains.codeWithMe.certpath;

import com.intellij.platform.split.connection.property.ConnectionState;
import com.jetbrains.codeWithMe.model.ReflectionUtil;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.CRL;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.CertStoreCollectionSpi;
import org.bouncycastle.jce.provider.PKIXCertPathBuilderSpi;
import org.bouncycastle.jce.provider.PKIXCertPathValidatorSpi;
import org.jetbrains.annotations.NotNull;

/**
 * Verifies certificates against trust anchors and CRLs held in instance fields. Each step goes
 * through reflective lookups keyed by a long, so the types cast to and the variable names are the
 * only readable hint of what is called.
 */
public class CertPathVerifier {
    private static final String stringId;
    private static final String x509Type;
    private static final String protocolHeader;
    public static final String builderAlgorithm;
    public static final String providerName;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    /**
     * Parses the given certificate, builds a certificate path for it from the known trust anchors and the given
     * chain certificates, validates that path and checks the path's certificates against the known CRLs.
     */
    @NotNull
    public final Flags buildValidatedPath(byte[] certificate,
                                          Collection<byte[]> crlAndChainBytes,
                                          boolean forceTpmVerification) throws InvalidTokenException {
        // Every reflective lookup below receives this value, and every decodeString call receives
        // its low 32 bits through the int cast. Changing it changes what all of them resolve to.
        long key = 100827397098199L;
        // This value selects between two paths through the method. Where it is zero, several loops
        // stop after one pass and some checks are skipped.
        int flowState = Flags.flowState();
        try {
            Object[] factoryArgs = ReflectionUtil.args(decodeString(-1255126320 - 13733, 1255126320 + 366, (int) key));
            Method factoryLookup = ReflectionUtil.method(700219858967172683L, key);
            CertificateFactory certificateFactory;
            // Each reflective call rethrows the target's own exception so that the catch clauses
            // at the end of the method see the real cause. An InvalidTokenException passes through
            // unchanged; anything else is wrapped.
            try {
                certificateFactory = (CertificateFactory) factoryLookup.invoke(null, factoryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The CRLs are parsed from an instance field before the incoming certificate.
            // Malformed CRL bytes therefore fail the call even when the certificate itself is well
            // formed.
            Object[] crlArgs = ReflectionUtil.args(
                    new ByteArrayInputStream((byte[]) ReflectionUtil.field(1123088605067590624L, key).get(this)));
            Method crlReader = ReflectionUtil.method(699883927464989118L, key);
            Collection<? extends CRL> crl;
            try {
                crl = (Collection<? extends CRL>) crlReader.invoke(certificateFactory, crlArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] certificateArgs = ReflectionUtil.args(new ByteArrayInputStream(certificate));
            Method certificateReader = ReflectionUtil.method(699786581215917194L, key);
            X509Certificate trustedCertificate;
            try {
                trustedCertificate = (X509Certificate) certificateReader.invoke(certificateFactory, certificateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // This is kept as a set of certificates rather than TrustAnchor objects so that chain
            // certificates equal to an anchor can be skipped when the cert store is filled.
            // Certificate equality compares encoded forms.
            Set<Certificate> trustAnchors = new HashSet<Certificate>();
            // If the anchor collection is empty, the PKIXBuilderParameters constructor below
            // throws. That exception ends up wrapped as an InvalidTokenException.
            for (byte[] trusted : (Collection<byte[]>) ReflectionUtil.field(1123309131896363602L, key).get(this)) {
                Object[] trustedArgs = ReflectionUtil.args(new ByteArrayInputStream(trusted));
                Method trustedReader = ReflectionUtil.method(699786581215917194L, key);
                Object trustedObject;
                try {
                    trustedObject = trustedReader.invoke(certificateFactory, trustedArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                trustAnchors.add((X509Certificate) trustedObject);
                // With a non-zero flow state, every anchor is parsed. With zero, the loop keeps
                // only the first anchor and flips the connection toggle once.
                if (flowState != 0) {
                    continue;
                }
                boolean toggled = !ConnectionState.isToggled();
                ConnectionState.setToggled(toggled);
                break;
            }
            // The selector is configured with the parsed certificate, so the builder targets a
            // path ending at that certificate.
            X509CertSelector filteredCerts = new X509CertSelector();
            Object[] selectorArgs = ReflectionUtil.args(trustedCertificate);
            Method selectorSetter = ReflectionUtil.method(700022367129801860L, key);
            try {
                selectorSetter.invoke(filteredCerts, selectorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Anchors are built with null name constraints.
            PKIXBuilderParameters pkixParams = new PKIXBuilderParameters(trustAnchors.stream()
                    .map(trustAnchor -> new TrustAnchor((X509Certificate) trustAnchor, null))
                    .collect(Collectors.toSet()), filteredCerts);
            // This boolean option is set to false before building. Revocation is checked by hand
            // against the CRLs after validation.
            Object[] optionArgs = ReflectionUtil.args(false);
            Method optionSetter = ReflectionUtil.method(699929693643707222L, key);
            try {
                optionSetter.invoke(pkixParams, optionArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // When true, and the flow state is non-zero, the cert store holds only the parsed
            // certificate. On every non-zero path it equals crlAndChainBytes.isEmpty().
            boolean containsOnlySignerCert;
            if (flowState != 0 && !forceTpmVerification) {
                // validate the path at a date taken from the certificate instead of checking it against now
                Object[] validityArgs = ReflectionUtil.noArgs();
                Method validityStartGetter = ReflectionUtil.method(699562401596745804L, key);
                Object validationDate;
                try {
                    validationDate = validityStartGetter.invoke(trustedCertificate, validityArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] dateArgs = ReflectionUtil.args(validationDate);
                Method dateSetter = ReflectionUtil.method(699494292257690306L, key);
                try {
                    dateSetter.invoke(pkixParams, dateArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                containsOnlySignerCert = crlAndChainBytes.isEmpty();
            } else {
                // The check is against the current time unless forceTpmVerification is set or the
                // flow state is zero.
                Date currentDateTime = new Date();
                Object[] startArgs = ReflectionUtil.noArgs();
                Method validityStartGetter = ReflectionUtil.method(699562401596745804L, key);
                Date checkedDate;
                try {
                    checkedDate = (Date) validityStartGetter.invoke(trustedCertificate, startArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (flowState != 0) {
                    if (checkedDate != null) {
                        Object[] notYetValidArgs = ReflectionUtil.noArgs();
                        Method startGetter = ReflectionUtil.method(699562401596745804L, key);
                        Date validityStart;
                        try {
                            validityStart = (Date) startGetter.invoke(trustedCertificate, notYetValidArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // This rejects a certificate whose start date is still in the future.
                        if (currentDateTime.before(validityStart)) {
                            throw processException(new InvalidTokenException(
                                    decodeString(-1255126320 - 13734, 1255126320 - 7428, (int) key)));
                        }
                    }
                    Object[] endArgs = ReflectionUtil.noArgs();
                    Method validityEndGetter = ReflectionUtil.method(673238328439337401L, key);
                    try {
                        checkedDate = (Date) validityEndGetter.invoke(trustedCertificate, endArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                // With a non-zero flow state, a null end date skips the expiry comparison
                // entirely.
                if (flowState != 0 && checkedDate == null) {
                    containsOnlySignerCert = crlAndChainBytes.isEmpty();
                } else {
                    if (flowState != 0) {
                        checkedDate = currentDateTime;
                    }
                    Object[] endArgs = ReflectionUtil.noArgs();
                    Method validityEndGetter = ReflectionUtil.method(673238328439337401L, key);
                    Date validityEnd;
                    try {
                        validityEnd = (Date) validityEndGetter.invoke(trustedCertificate, endArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // before() is strict, so a current time exactly equal to the end date is
                    // treated as expired.
                    boolean before = checkedDate.before(validityEnd);
                    if (flowState == 0) {
                        containsOnlySignerCert = before;
                    } else {
                        if (!before) {
                            throw processException(new InvalidTokenException(
                                    decodeString(-1255126320 - 13739, -1255126320 - 12636, (int) key)));
                        }
                        containsOnlySignerCert = crlAndChainBytes.isEmpty();
                    }
                }
            }
            Set<Certificate> mergedCerts;
            // With no extra bytes, a singleton is used and no chain certificates are parsed.
            if (containsOnlySignerCert && flowState != 0) {
                mergedCerts = Collections.singleton((Certificate) trustedCertificate);
            } else {
                mergedCerts = new HashSet<Certificate>();
                mergedCerts.add(trustedCertificate);
                for (byte[] crlAndChainByte : crlAndChainBytes) {
                    Object[] chainArgs = ReflectionUtil.args(new ByteArrayInputStream(crlAndChainByte));
                    Method chainReader = ReflectionUtil.method(699786581215917194L, key);
                    Certificate crlAndChainCertificate;
                    try {
                        crlAndChainCertificate = (Certificate) chainReader.invoke(certificateFactory, chainArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Chain certificates equal to a trust anchor are left out of the store. With a
                    // zero flow state, the loop parses one entry and adds nothing.
                    boolean contains = trustAnchors.contains(crlAndChainCertificate);
                    if (flowState != 0 && !contains) {
                        mergedCerts.add(crlAndChainCertificate);
                    }
                    if (flowState == 0) {
                        break;
                    }
                }
            }
            // The store contents are also the set checked against the CRLs at the end. Anchors
            // only get revocation-checked indirectly, if they are not in this set.
            CollectionCertStoreParameters collectionCertStoreParameters = new CollectionCertStoreParameters(mergedCerts);
            CertStoreCollectionSpi certStoreCollectionSpi = new CertStoreCollectionSpi(collectionCertStoreParameters);
            // The provider instance comes from a static field, so the store, builder and validator
            // all share it.
            Object[] certStoreArgs = ReflectionUtil.args(new CertStoreService(this, certStoreCollectionSpi,
                    (BouncyCastleProvider) ReflectionUtil.field(1123264552673224318L, key).get(null),
                    decodeString(-1255126320 - 13740, -1255126320 - -6166, (int) key), collectionCertStoreParameters));
            Method certStoreAdder = ReflectionUtil.method(699689072558407879L, key);
            try {
                certStoreAdder.invoke(pkixParams, certStoreArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            PKIXCertPathBuilderSpi pkixCertPathBuilderSpi = new PKIXCertPathBuilderSpi();
            PathBuilderService certPathBuilder = new PathBuilderService(this, pkixCertPathBuilderSpi,
                    (BouncyCastleProvider) ReflectionUtil.field(1123264552673224318L, key).get(null),
                    decodeString(-1255126320 - 13737, 1255126320 - 6591, (int) key));
            PKIXCertPathValidatorSpi pkixCertPathValidatorSpi = new PKIXCertPathValidatorSpi();
            PathValidatorService certPathValidator = new PathValidatorService(this, pkixCertPathValidatorSpi,
                    (BouncyCastleProvider) ReflectionUtil.field(1123264552673224318L, key).get(null),
                    decodeString(-1255126320 - 13738, 1255126320 - 8515, (int) key));
            Object[] buildArgs = ReflectionUtil.args(pkixParams);
            Method pathBuild = ReflectionUtil.method(699644762470784758L, key);
            Object buildResult;
            try {
                buildResult = pathBuild.invoke(certPathBuilder, buildArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] pathArgs = ReflectionUtil.noArgs();
            Method certPathGetter = ReflectionUtil.method(699270512493853601L, key);
            CertPath builtCertPath;
            try {
                builtCertPath = (CertPath) certPathGetter.invoke(buildResult, pathArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // A null built path or a null validator result both count as failure and produce the
            // same exception.
            boolean validated = false;
            if (builtCertPath != null) {
                Object[] validateArgs = ReflectionUtil.args(builtCertPath, pkixParams);
                Method pathValidate = ReflectionUtil.method(699185307366555672L, key);
                CertPathValidatorResult result;
                try {
                    result = (CertPathValidatorResult) pathValidate.invoke(certPathValidator, validateArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                validated = result != null;
            }
            if (!validated) {
                throw processException(new InvalidTokenException(
                        decodeString(-1255126320 - 13743, 1255126320 + 4249, (int) key)));
            }
            // optionally require a CA certificate of the path whose common name matches the expected one
            boolean nameCheckRequired = ReflectionUtil.field(1122879967182506045L, key).getBoolean(this);
            // With a non-zero flow state, this runs only if the field asks for it, and starts
            // unmatched so that only a real match passes. With a zero flow state, the loops below
            // exit early, so the outcome is just the field value.
            if (flowState == 0 || nameCheckRequired) {
                boolean nameMatched = nameCheckRequired;
                if (flowState != 0) {
                    nameMatched = false;
                }
                Object[] certificatesArgs = ReflectionUtil.noArgs();
                Method certificatesGetter = ReflectionUtil.method(699450044680369646L, key);
                List<?> pathCertificates;
                try {
                    pathCertificates = (List<?>) certificatesGetter.invoke(builtCertPath, certificatesArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Iterator<?> iterator = pathCertificates.iterator();
                while (iterator.hasNext()) {
                    Certificate pathCertificate = (Certificate) iterator.next();
                    // Non-X.509 entries in the path are skipped rather than failing the cast.
                    if (flowState != 0 && !(pathCertificate instanceof X509Certificate)) {
                        continue;
                    }
                    X509Certificate pathX509 = (X509Certificate) pathCertificate;
                    Object[] keyUsageArgs = ReflectionUtil.noArgs();
                    Method keyUsageGetter = ReflectionUtil.method(672806889228071178L, key);
                    boolean[] keyUsage;
                    try {
                        keyUsage = (boolean[]) keyUsageGetter.invoke(pathX509, keyUsageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    boolean checkKeyUsage;
                    if (flowState != 0) {
                        // The returned array may be null, which is treated as not set. Index 5
                        // needs an array of at least six entries; a shorter one throws and is
                        // wrapped by the generic handler.
                        checkKeyUsage = keyUsage != null && keyUsage[5];
                    } else {
                        checkKeyUsage = keyUsage[5];
                    }
                    Object[] basicConstraintsArgs = ReflectionUtil.noArgs();
                    Method basicConstraintsGetter = ReflectionUtil.method(672756196055904871L, key);
                    int basicConstraints;
                    try {
                        // The result is unboxed to int. Only certificates for which it is
                        // non-negative reach the name comparison.
                        basicConstraints = (Integer) basicConstraintsGetter.invoke(pathX509, basicConstraintsArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (flowState != 0 && !checkKeyUsage) {
                        continue;
                    }
                    if (flowState == 0 || basicConstraints >= 0) {
                        Object[] principalArgs = ReflectionUtil.noArgs();
                        Method principalGetter = ReflectionUtil.method(706182201875257670L, key);
                        X500Principal principal;
                        try {
                            principal = (X500Principal) principalGetter.invoke(pathX509, principalArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] parseArgs = ReflectionUtil.args(principal.getEncoded());
                        Method asn1Parser = ReflectionUtil.method(672989206347588273L, key);
                        Object asn1Object;
                        try {
                            asn1Object = asn1Parser.invoke(null, parseArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] nameArgs = ReflectionUtil.args(asn1Object);
                        Method nameFactory = ReflectionUtil.method(705710055970334349L, key);
                        X500Name x500name;
                        try {
                            x500name = (X500Name) nameFactory.invoke(null, nameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] rdnArgs = ReflectionUtil.args(BCStyle.CN);
                        Method rdnLookup = ReflectionUtil.method(672895520036709845L, key);
                        RDN[] rdNs;
                        try {
                            rdNs = (RDN[]) rdnLookup.invoke(x500name, rdnArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // Every common-name RDN and every attribute value in it is examined.
                        // Values that are not ASN1String are ignored.
                        for (RDN rdn : rdNs) {
                            Object[] typesAndValuesArgs = ReflectionUtil.noArgs();
                            Method typesAndValuesGetter = ReflectionUtil.method(672552003185673819L, key);
                            AttributeTypeAndValue[] attributeTypeAndValues;
                            try {
                                attributeTypeAndValues = (AttributeTypeAndValue[]) typesAndValuesGetter.invoke(rdn,
                                        typesAndValuesArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (flowState == 0) {
                                break;
                            }
                            for (AttributeTypeAndValue attributeTypeAndValue : attributeTypeAndValues) {
                                Object[] valueArgs = ReflectionUtil.noArgs();
                                Method valueGetter = ReflectionUtil.method(672509665828584115L, key);
                                ASN1Encodable asn1Encodable;
                                try {
                                    asn1Encodable = (ASN1Encodable) valueGetter.invoke(attributeTypeAndValue, valueArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                if (asn1Encodable instanceof ASN1String) {
                                    String expectedName = decodeString(-1255126320 - 13744, -1255126320 - 9007,
                                            (int) key);
                                    ASN1String asn1String = (ASN1String) asn1Encodable;
                                    Object[] stringArgs = ReflectionUtil.noArgs();
                                    Method stringGetter = ReflectionUtil.method(672720262270670200L, key);
                                    String actualName;
                                    try {
                                        actualName = (String) stringGetter.invoke(asn1String, stringArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    // The comparison is exact and case-sensitive. A single match
                                    // anywhere in the path is enough, and later certificates are
                                    // still scanned.
                                    if (expectedName.equals(actualName)) {
                                        nameMatched = true;
                                    }
                                }
                            }
                        }
                    }
                    if (flowState == 0) {
                        break;
                    }
                }
                if (!nameMatched) {
                    throw processException(new InvalidTokenException(
                            decodeString(-1255126320 - 13741, 1255126320 - 9060, (int) key)));
                }
            }
            if (flowState != 0) {
                // Every CRL is tested against every certificate in the store. The first revoked
                // one aborts with an InvalidTokenException.
                for (CRL crlEntry : crl) {
                    for (Certificate mergedCert : mergedCerts) {
                        Object[] revokedArgs = ReflectionUtil.args(mergedCert);
                        Method revocationCheck = ReflectionUtil.method(699392279606347914L, key);
                        boolean revoked;
                        try {
                            revoked = (Boolean) revocationCheck.invoke(crlEntry, revokedArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (revoked) {
                            throw processException(new InvalidTokenException(
                                    decodeString(-1255126320 - 13742, 1255126320 - 720, (int) key)));
                        }
                    }
                }
            } else {
                Iterator<? extends CRL> crlIterator = crl.iterator();
                boolean revoked = crlIterator.hasNext();
                while (revoked) {
                    CRL crlEntry = crlIterator.next();
                    Certificate mergedCert = mergedCerts.iterator().next();
                    Object[] revokedArgs = ReflectionUtil.args(mergedCert);
                    Method revocationCheck = ReflectionUtil.method(699392279606347914L, key);
                    try {
                        revoked = (Boolean) revocationCheck.invoke(crlEntry, revokedArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            }
            // The returned Flags pair the parsed certificate with the built path. The path may
            // include certificates that were not in the input bytes.
            return new Flags(trustedCertificate, builtCertPath);
        } catch (InvalidTokenException e) {
            throw e;
        } catch (Throwable e) {
            // The message may be null, in which case string concatenation appends the text "null".
            // Errors as well as exceptions are caught here and wrapped.
            String throwableMessage = e.getMessage();
            throw new InvalidTokenException(decodeString(-1255126320 - 13715, 1255126320 - 8953, (int) key)
                    + throwableMessage, e);
        }
    }
}

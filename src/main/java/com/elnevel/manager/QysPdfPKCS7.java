/*
 * Builds a DER-encoded PKCS#7 SignedData structure around a signature value computed outside this
 * class, for a given certificate chain. The expected order is: construct with the chain, call
 * getAuthenticatedAttributeBytes to get the bytes to sign externally (this also fixes the signing
 * time), pass the resulting signature to setExternalDigest, then call getEncodedPKCS7 with the
 * same content digest and an optional timestamp client. getEncodedPKCS7 rebuilds the authenticated
 * attributes from the stored time, so they match the signed bytes only when
 * getAuthenticatedAttributeBytes ran once beforehand. The hash and signature algorithm OIDs are
 * shared fields that setExternalDigest switches as a pair.
 */
package com.elnevel.manager;

import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.pdf.security.CertificateInfo;
import com.itextpdf.text.pdf.security.TSAClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;

/**
 * 用外部计算的签名值组装PKCS7二进制签名
 */
public class QysPdfPKCS7 {
    /**
     * Both are set to 1 by the constructor and written as the SignedData version and the
     * SignerInfo version.
     */
    private int version, signerversion;
    /**
     * After the constructor or setExternalDigest this holds exactly one OID, which becomes the
     * DigestAlgorithmIdentifiers set.
     */
    private Set<String> digestalgos;
    private Collection<Certificate> certs;
    /**
     * Value written as the SignerInfo encryptedDigest; it is only assigned from externalDigest
     * inside getEncodedPKCS7.
     */
    private byte[] digest;
    private byte[] externalDigest;
    private X509Certificate signCert;
    /**
     * Signing time shared between getAuthenticatedAttributeBytes, which sets it, and
     * getEncodedPKCS7, which re-encodes it.
     */
    private Date mDate;
    /**
     * Index 0 is the standard SHA-256 OID and index 1 is SHA-1; each is paired by index with
     * digestEncrypteOids.
     */
    private String[] digestOids = new String[]{"2.16.840.1.101.3.4.2.1", "1.3.14.3.2.26"};
    /**
     * Index 0 is the standard rsaEncryption OID and index 1 is sha1WithRSAEncryption.
     */
    private String [] digestEncrypteOids = new String[]{"1.2.840.113549.1.1.1", "1.2.840.113549.1.1.5"};
    /**
     * Both algorithm fields default to index 0 until setExternalDigest picks a pair.
     */
    private String digestAlgorithmOid = digestOids[0];//摘要算法oid
    private String digestEncryptionAlgorithmOid = digestEncrypteOids[0];//摘要加密算法oid

    /**
     * Assemble the signature.
     *
     * @param certChain The certificate selected
     */
    public QysPdfPKCS7(Certificate[] certChain) {
        this.version = this.signerversion = 1;
        // The first chain element is taken as the signer and must be an X509Certificate; an empty
        // array throws ArrayIndexOutOfBoundsException.
        signCert = (X509Certificate) certChain[0];
        certs = new ArrayList<>();
        //读证书链
        for (Certificate element : certChain) {
            // The whole chain, signer included, is embedded in the order given.
            certs.add(element);
        }
        digestalgos = new HashSet<>();
        digestalgos.add(digestAlgorithmOid);//摘要算法oid
    }

    /**
     * Sets the digest/signature to an external calculated value.
     *
     * @param digest     the digest. This is the actual signature to be embedded in the PKCS7 structure
     * @param isCalcuHash true-使用sha256算法的oid  false---使用sha1
     */
    public void setExternalDigest(byte[] digest, boolean isCalcuHash) {
        // Kept by reference and embedded as the signature value itself, not hashed again.
        externalDigest = digest;
        if(isCalcuHash) {
            digestAlgorithmOid = digestOids[0];
            digestEncryptionAlgorithmOid = digestEncrypteOids[0];
        }else{
            digestAlgorithmOid = digestOids[1];
            digestEncryptionAlgorithmOid = digestEncrypteOids[1];
        }
        // Clearing first keeps a single OID, so DigestAlgorithmIdentifiers and the SignerInfo
        // digestAlgorithm always name the same hash.
        digestalgos.clear();
        digestalgos.add(digestAlgorithmOid);
    }

    /**
     * Gets the DER output of the signature.
     *
     * @param secondDigest 认证属性中的内容摘要，可为null
     * @param tsc 时间戳客户端，可为null
     * @return the DER output
     */
    public byte[] getEncodedPKCS7(byte secondDigest[], TSAClient tsc) {
        try {
            //外部摘要不为空时候用外部计算好的摘要
            if (externalDigest != null) {
                digest = externalDigest;
            }

            ASN1EncodableVector digestAlgorithms = new ASN1EncodableVector();
            // Each OID becomes an AlgorithmIdentifier sequence with NULL parameters.
            for (Object digestalgo : digestalgos) {
                ASN1EncodableVector algos = new ASN1EncodableVector();
                algos.add(new ASN1ObjectIdentifier((String) digestalgo));
                algos.add(DERNull.INSTANCE);
                digestAlgorithms.add(new DERSequence(algos));//DigestAlgorithmIdentifiers
            }

            ASN1EncodableVector contentV = new ASN1EncodableVector();
            //数据类型
            contentV.add(new ASN1ObjectIdentifier("1.2.840.113549.1.7.1"));//pkcs7-data
            // The ContentInfo carries only the data type, with no content, so the signed data
            // stays outside the structure.
            ASN1Sequence content = new DERSequence(contentV);   //ContentInfo

            ASN1EncodableVector certificates = new ASN1EncodableVector();
            //证书链
            for (Object cert : certs) {
                // Each certificate's DER encoding is re-read as an ASN.1 object so it is embedded
                // byte for byte.
                ASN1InputStream tempstream = new ASN1InputStream(new ByteArrayInputStream(((X509Certificate) cert).getEncoded()));
                certificates.add(tempstream.readObject());      //Certificate
            }
            DERSet dercertificates = new DERSet(certificates);

            ASN1EncodableVector signerinfo = new ASN1EncodableVector();
            signerinfo.add(new ASN1Integer(signerversion));
            ASN1EncodableVector issuerAndSerialNumber = new ASN1EncodableVector();
            // The sid is IssuerAndSerialNumber, built from the issuer name in the signer's TBS
            // certificate and its serial number.
            issuerAndSerialNumber.add(CertificateInfo.getIssuer(signCert.getTBSCertificate()));
            issuerAndSerialNumber.add(new ASN1Integer(signCert.getSerialNumber()));

            signerinfo.add(new DERSequence(issuerAndSerialNumber)); //sid
            ASN1EncodableVector digestAlgorithm = new ASN1EncodableVector();
            digestAlgorithm.add(new ASN1ObjectIdentifier(digestAlgorithmOid));//digestAlgorithm
            digestAlgorithm.add(DERNull.INSTANCE);
            signerinfo.add(new DERSequence(digestAlgorithm));

            // Attributes go in as implicit [0]; they must encode exactly like the output of
            // getAuthenticatedAttributeBytes, which depends on the stored mDate.
            if (secondDigest != null) {
                signerinfo.add(new DERTaggedObject(false, 0, getAuthenticatedAttributeSet(secondDigest)));
            }

            ASN1EncodableVector digestEncryptionAlgorithm = new ASN1EncodableVector();
            digestEncryptionAlgorithm.add(new ASN1ObjectIdentifier(digestEncryptionAlgorithmOid));//digestEncryptionAlgorithm
            digestEncryptionAlgorithm.add(DERNull.INSTANCE);
            signerinfo.add(new DERSequence(digestEncryptionAlgorithm));

            signerinfo.add(new DEROctetString(digest));   //签名摘要encryptedDigest

            //时间戳
            if (tsc != null) {
                // The timestamp imprint is the hash of the signature value, computed with the TSA
                // client's digest; a returned token is added as unsigned attribute [1].
                MessageDigest messageDigest = tsc.getMessageDigest();
                byte[] tsImprint = messageDigest.digest(digest);
                byte[] tsToken = tsc.getTimeStampToken(tsImprint);
                if (tsToken != null) {
                    ASN1EncodableVector unauthAttributes = buildUnauthenticatedAttributes(tsToken);
                    if (unauthAttributes != null) {
                        signerinfo.add(new DERTaggedObject(false, 1, new DERSet(unauthAttributes)));
                    }
                }
            }

            ASN1EncodableVector body = new ASN1EncodableVector();
            body.add(new ASN1Integer(version));
            body.add(new DERSet(digestAlgorithms));

            body.add(content);
            body.add(new DERTaggedObject(false, 0, dercertificates));

            // Only one SignerInfo is ever written.
            body.add(new DERSet(new DERSequence(signerinfo)));

            ASN1EncodableVector whole = new ASN1EncodableVector();

            whole.add(new ASN1ObjectIdentifier("1.2.840.113549.1.7.2"));  //----signedData
            // Explicit [0] wraps the SignedData inside the outer ContentInfo whose type is
            // signedData.
            whole.add(new DERTaggedObject(0, new DERSequence(body)));   //ContentInfo

            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            ASN1OutputStream dout = ASN1OutputStream.create(bOut);
            dout.writeObject(new DERSequence(whole));
            dout.close();

            return bOut.toByteArray();
        } catch (Exception e) {
            // Any failure, including encoding or TSA errors, surfaces as the unchecked
            // ExceptionConverter.
            throw new ExceptionConverter(e);
        }
    }

    private ASN1EncodableVector buildUnauthenticatedAttributes(byte[] timeStampToken) throws IOException {
        if (timeStampToken == null) {
            return null;
        }

        ASN1InputStream tempstream = new ASN1InputStream(new ByteArrayInputStream(timeStampToken));
        ASN1EncodableVector unauthAttributes = new ASN1EncodableVector();

        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.14")); // id-aa-timeStampToken
        // The token must decode to a single ASN.1 sequence, otherwise the cast throws.
        ASN1Sequence seq = (ASN1Sequence) tempstream.readObject();
        v.add(new DERSet(seq));
        unauthAttributes.add(new DERSequence(v));
        return unauthAttributes;
    }

    /**
     * When using authenticated attributes the authentication process is different.
     * The document digest is generated and put inside the attribute. The signing is done over the DER encoded
     * attributes. This method provides that encoding and the parameters must be
     * exactly the same as in {@link #getEncodedPKCS7(byte[], TSAClient)}.
     *
     * @param secondDigest the content digest
     * @return the byte array representation of the authenticatedAttributes ready to be signed
     */
    public byte[] getAuthenticatedAttributeBytes(byte secondDigest[]) {
        try {
            // Each call resets the signing time, so calling it again after signing makes
            // getEncodedPKCS7 embed attributes that differ from the signed bytes.
            mDate = new Date();
            return getAuthenticatedAttributeSet(secondDigest).getEncoded("DER");
        } catch (Exception e) {
            throw new ExceptionConverter(e);
        }
    }

    /**
     * Attribute order is contentType, messageDigest (the content hash), then signingTime, each an
     * OID with a one-element set.
     */
    private DERSet getAuthenticatedAttributeSet(byte secondDigest[]) {
        try {
            ASN1EncodableVector attribute = new ASN1EncodableVector();
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new ASN1ObjectIdentifier("1.2.840.113549.1.9.3"));   //1.2.840.113549.1.9.3--contentType
            v.add(new DERSet(new ASN1ObjectIdentifier("1.2.840.113549.1.7.1")));//1.2.840.113549.1.7.1--data
            attribute.add(new DERSequence(v));

            v = new ASN1EncodableVector();
            v.add(new ASN1ObjectIdentifier("1.2.840.113549.1.9.4"));   //1.2.840.113549.1.9.4--messageDigest
            v.add(new DERSet(new DEROctetString(secondDigest)));      //摘要
            attribute.add(new DERSequence(v));

            v = new ASN1EncodableVector();
            v.add(new ASN1ObjectIdentifier("1.2.840.113549.1.9.5"));   //1.2.840.113549.1.9.5--signingTime
            // With no prior getAuthenticatedAttributeBytes call a fresh time is used, so the
            // result will not match bytes signed earlier.
            v.add(new DERSet(new DERUTCTime(mDate == null ? new Date() : mDate)));//签名时间
            attribute.add(new DERSequence(v));
            return new DERSet(attribute);
        } catch (Exception e) {
            throw new ExceptionConverter(e);
        }
    }
}
